/*
 * Binds a growing list of BbtIntro posts into a list view, one layout_item_info row each, showing
 * a review-status badge, a remote picture, publisher, title, HTML-stripped body and publish time.
 * Callers add rows with addData, which appends, and empty the list with clearAdapter; both call
 * notifyDataSetChanged so the attached view redraws. getView reuses recycled rows through a Holder
 * stored as the view tag, so every field of a row is set again on each bind.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 文章列表
 */
@SuppressLint("InflateParams")
public class ArticleAdapter extends BaseAdapter {

	/**
	 * Backing list for all positions; addData appends without removing duplicates, so a post
	 * passed in twice shows twice.
	 */
	private ArrayList<BbtIntro> bbtIntros = new ArrayList<BbtIntro>();
	private Context mContext;
	/**
	 * Used for every image load here: a placeholder while loading, the error picture for an empty
	 * URI or a failed load, with memory and disc caching on.
	 */
	private DisplayImageOptions options;

	/**
	 * Keeps the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class Holder {
		TextView txt_mark;
		TextView txt_school_name;
		TextView txt_status_date;
		ImageView img_status;
		TextView txt_title;
		TextView txt_status_content;
	}

	public ArticleAdapter(Context context) {
		mContext = context;
		
		options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.ic_pic_loading)   // 设置图片下载时显示的图片
						.showImageForEmptyUri(R.drawable.ic_pic_error)  // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.ic_pic_error)        // 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
						.build();                                   // 构建完成
	}

	public void addData(ArrayList<BbtIntro> bbtIntros) {
		this.bbtIntros.addAll(bbtIntros);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtIntros.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtIntros.size();
	}

	@Override
	public BbtIntro getItem(int position) {
		return bbtIntros.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a post after the list is cleared and
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_info, null);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			holder.txt_status_date = (TextView) convertView.findViewById(R.id.txt_status_date);
			holder.txt_school_name = (TextView) convertView.findViewById(R.id.txt_school_name);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_mark = (TextView) convertView.findViewById(R.id.txt_mark);
			holder.txt_status_content = (TextView) convertView.findViewById(R.id.txt_status_content);
			// The tag lets a recycled row skip the lookups above and go straight to rebinding.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BbtIntro bbtIntro = getItem(position);
		// Badge colour and text depend on mark: "1" gives the approved label, "0" the
		// pending-review label, and any other value, for example "2", falls through to the
		// rejected label.
		holder.txt_mark.setVisibility(View.VISIBLE);
		String mark = bbtIntro.getMark();
		if(mark.equals("1")){
			holder.txt_mark.setBackgroundColor(Color.parseColor("#00aeed"));
			holder.txt_mark.setText("已通过");
		}else if(mark.equals("0")){
			holder.txt_mark.setBackgroundColor(Color.parseColor("#3fe159"));
			holder.txt_mark.setText("待审核");
		}else{
			holder.txt_mark.setBackgroundColor(Color.parseColor("#FF5151"));
			holder.txt_mark.setText("未通过");
		}
		
		String photo = bbtIntro.getPubpic();
		// An empty pubpic skips the load and leaves the ImageView empty, dropping the image (or a
		// load still running) of the item a recycled row showed before.
		if (!StringUtil.isEmpty(photo)) {
			ImageLoader.getInstance().displayImage(photo,holder.img_status, options);// 显示图片
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img_status);
			holder.img_status.setImageDrawable(null);
		}
		
		holder.txt_school_name.setText(bbtIntro.getPubuser());
		holder.txt_title.setText(bbtIntro.getTitle());
		// The body is passed through StringUtil.html2Str rather than set as raw markup.
		holder.txt_status_content.setText(StringUtil.html2Str(bbtIntro.getContent()));
		holder.txt_status_date.setText(bbtIntro.getPubtime());
		
		return convertView;
	}

}
