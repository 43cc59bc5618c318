/*
 * Feeds a list with video rows. addData appends items and clearAdapter empties them, and each then
 * calls notifyDataSetChanged so the list asks again for getCount and getView. getView binds one
 * item's picture, name and a fixed status label to a recycled or newly inflated row.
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
import com.bramero.app.model.BbtVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 视频列表Adapter
 */
@SuppressLint("InflateParams")
public class BbtVideosAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtVideo> BbtVideos = new ArrayList<BbtVideo>();
	private DisplayImageOptions options;

	public BbtVideosAdapter(Context context) {
		super();
		this.mContext = context;
		// Shows the loading drawable while a picture downloads, and the error drawable when the
		// URI is empty or the load fails. Pictures are cached on disk only, since cacheInMemory is
		// not set here.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheOnDisc(true)
				.build();
	}

	/** 添加数据 */
	public void addData(ArrayList<BbtVideo> BbtVideos) {
		// addAll copies the elements, so later changes to the caller's list don't reach this
		// adapter. A null argument throws NullPointerException.
		this.BbtVideos.addAll(BbtVideos);
		notifyDataSetChanged();
	}

	/** 清除数据 */
	public void clearAdapter() {
		this.BbtVideos.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return BbtVideos.size();
	}

	@Override
	public BbtVideo getItem(int position) {
		return BbtVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no row to recycle. The row is inflated once and its
		// child views are kept in a Holder set as the tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_video, null);
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.img_status);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_mark = (TextView) convertView
					.findViewById(R.id.txt_mark);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtVideo BbtVideo = getItem(position);
		ImageLoader.getInstance().displayImage(
				BbtVideo.getVpic(), holder.img_status, options);
		holder.txt_title.setText(BbtVideo.getVname());
		// The status text is the same for every row, whatever the item holds.
		holder.txt_mark.setText("在线");
		return convertView;
	}

	static class Holder {
		TextView txt_mark, txt_title;
		ImageView img_status;
	}
}
