/*
 * Shows BbtIntro items in layout_item_info rows. Each row has a picture loaded from getPubpic,
 * text from getPubclass, getTitle and getPubtime, and content passed through StringUtil.html2Str.
 * addData appends items, clearAdapter empties the list, and both call notifyDataSetChanged so the
 * list rebinds.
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
import com.bramero.app.model.BbtIntro;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class InfoClassListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtIntro> bbtIntros = new ArrayList<BbtIntro>();
	private DisplayImageOptions options;

	public InfoClassListAdapter(Context context) {
		super();
		this.mContext = context;
		// The loading drawable shows while a picture downloads, and the error drawable for an
		// empty URI or a failed load. Pictures are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/** 添加数据 */
	public void addData(ArrayList<BbtIntro> bbtIntros) {
		// Copies the given elements onto the end, so the caller's list stays separate. A null list
		// throws NullPointerException.
		this.bbtIntros.addAll(bbtIntros);
		notifyDataSetChanged();
	}

	/** 清除数据 */
	public void clearAdapter() {
		this.bbtIntros.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtIntros.size();
	}

	@Override
	public BbtIntro getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return bbtIntros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates the row and caches its five child views in a Holder tag only when there is no
		// recycled row.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_info, null);
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.img_status);
			holder.txt_status_date = (TextView) convertView
					.findViewById(R.id.txt_status_date);
			holder.txt_school_name = (TextView) convertView
					.findViewById(R.id.txt_school_name);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_status_content = (TextView) convertView
					.findViewById(R.id.txt_status_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtIntro bbtIntro = getItem(position);
		String pubpic = bbtIntro.getPubpic();
		// Loading into the reused ImageView replaces the picture left from the row's earlier item.
		// The loading drawable shows until the new picture arrives.
		ImageLoader.getInstance().displayImage(
				pubpic, holder.img_status, options);
		holder.txt_school_name.setText(bbtIntro.getPubclass());	
		holder.txt_title.setText(bbtIntro.getTitle());
		// The content is shown after StringUtil.html2Str, not as raw text.
		holder.txt_status_content.setText(StringUtil.html2Str(bbtIntro.getContent()));
		holder.txt_status_date.setText(bbtIntro.getPubtime());
		return convertView;
	}

	static class Holder {
		TextView txt_status_content, txt_status_date, txt_school_name,
				txt_title;
		ImageView img_status;
	}
}
