/*
 * Shows a grid of image URIs. A cell with an empty entry is hidden, and the other entries are
 * loaded with ImageLoader. Tapping a loaded image opens PhotoPreviewActivity with the whole list,
 * the tapped position and a type of 0. addData and clearAdapter change the list and call
 * notifyDataSetChanged.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramero.app.R;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class ImageItemAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Image URIs in grid order. An index here is the position sent to the preview.
	 */
	private ArrayList<String> photos = new ArrayList<String>();
	private DisplayImageOptions options;

	public ImageItemAdapter(Context context) {
		super();
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/** 添加数据 */
	public void addData(ArrayList<String> photo) {
		// Appends copies of the given URIs. A null list throws NullPointerException.
		this.photos.addAll(photo);
		notifyDataSetChanged();
	}

	/** 清除数据 */
	public void clearAdapter() {
		this.photos.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public String getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemAdapter.Holder holder;
		// Inflates the grid cell once and caches its ImageView in a Holder tag for recycled cells.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_grid_img, null);
			holder.img_photo = (ImageView) convertView.findViewById(R.id.iv_gridview_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ImageItemAdapter.Holder) convertView.getTag();
		}
			String photo = getItem(position);
			// An empty entry hides the cell with GONE. The other branch sets VISIBLE again,
			// because a recycled cell may have been hidden for an earlier item.
			if(StringUtil.isEmpty(photo)){
				holder.img_photo.setVisibility(View.GONE);
			}else{
				holder.img_photo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(photo, holder.img_photo,
						options);
				// A new listener on each bind ties the click to the position now shown, so a
				// recycled cell opens the right photo.
				holder.img_photo.setOnClickListener(new MyOnclickListener(position));
			}
		return convertView;
	}
	
	static class Holder {
		ImageView img_photo;
	}
	
	/**
	 * Non-static inner class, so onClick can use the adapter's mContext and photos list.
	 */
	class MyOnclickListener implements View.OnClickListener
	{
		private Integer position;

		public MyOnclickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext,PhotoPreviewActivity.class);  
			Bundle b = new Bundle();
			// The adapter's own list is put in the Bundle under "PhotoList". The "position" extra
			// indexes into that list.
			b.putSerializable("PhotoList", photos);
			intent.putExtras(b);
				intent.putExtra("position", position);
				intent.putExtra("type", 0);
			mContext.startActivity(intent);
		}
	}
}
