/*
 * Shows BbtComment entries in the shared layout_item_info row: picture, publish time, publisher,
 * title and a body that is shortened when long. addData appends entries and clearAdapter empties
 * them, each with notifyDataSetChanged. getView rebinds every field of a recycled row through the
 * tagged Holder, so no text or image carries over from the row's earlier item.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtComment;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtCommentAdapter extends BaseAdapter {

	private ArrayList<BbtComment> bbtComment = new ArrayList<BbtComment>();
	private Context mContext;
	/**
	 * Memory and disc caching are both on; the error drawable doubles as the empty-URI image.
	 */
	private DisplayImageOptions options;

	static class Holder {
		TextView txt_school_name;
		TextView txt_status_date;
		ImageView img_status;
		TextView txt_title;
		TextView txt_status_content;
	}
	
	public BbtCommentAdapter(Context context) {
		mContext = context;
		
		options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.ic_pic_loading)   // 设置图片下载时显示的图片
						.showImageForEmptyUri(R.drawable.ic_pic_error)  // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.ic_pic_error)        // 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
						.build();                                   // 构建完成
	}

	public void addData(ArrayList<BbtComment> bbtComment) {
		this.bbtComment.addAll(bbtComment);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtComment.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return bbtComment.size();
	}
	@Override
	public BbtComment getItem(int position) {
		return bbtComment.get(position);
	}
	@Override
	public long getItemId(int position) {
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
			holder.txt_status_content = (TextView) convertView.findViewById(R.id.txt_status_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
			
			BbtComment bbtIntro = getItem(position);
			
			String photo = bbtIntro.getPubpic();
			// The URL is passed even when empty, in which case the loader shows the empty-URI
			// drawable set in options.
			ImageLoader.getInstance().displayImage(photo, holder.img_status, options);
			holder.txt_status_date.setText(bbtIntro.getPubtime());
			holder.txt_school_name.setText(bbtIntro.getPubuser());
			holder.txt_title.setText(bbtIntro.getTitle());
			String desc = bbtIntro.getContent();
			// Empty content clears the text view, so a recycled row drops its earlier text.
			if(!StringUtil.isEmpty(desc)){
				// Content under 120 characters is shown whole; at 120 or more it goes through
				// getConvert3gpString with 240 and "..." as arguments, so 119 characters appear
				// verbatim and 120 are shortened by the helper.
				if(desc.length() < 120) {
					holder.txt_status_content.setText(desc);
				}else{
					holder.txt_status_content.setText(StringUtil.getConvert3gpString(desc, 240, "...")); // 过长内容截断，以...结尾
				}
			} else {
				holder.txt_status_content.setText("");
			}
		return convertView;
	}

}
