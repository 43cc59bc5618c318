/*
 * Grid adapter over ImageInfo cells for local images; a cell flagged addButton draws the add icon
 * instead of a file. The caller supplies the list through setList, and the adapter keeps that same
 * list object, so deleteItem edits the caller's list too. max caps the total cell count at which
 * deleteItem will restore an add cell.
 */
package com.bramero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramero.app.R;
import com.bramero.app.model.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布页的图片格子：本地图片，最后一格是添加按钮（少于 max 张时）
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private int max;
	/**
	 * Starts empty so getCount works before setList is called.
	 */
	private ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
	private DisplayImageOptions options;

	public ImageGridAdapter(Context mContext, int max) {
		this.mContext = mContext;
		this.max = max;
		// Built once per adapter: a loading placeholder, an error icon on failure, and the memory
		// cache turned on.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.build();
	}

	public void setList(ArrayList<ImageInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void deleteItem(int position) {
		list.remove(position);
		// Re-adds the add cell only when none is at the end and the list is below max. Example:
		// with max 9 and nine photos and no add cell, deleting one leaves eight, so an add cell
		// becomes the ninth. If an add cell is already last, nothing is added.
		if ((list.isEmpty() || !list.get(list.size() - 1).isAddButton()) && list.size() < max) {
			ImageInfo add = new ImageInfo();
			add.setAddButton(true);
			list.add(add);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.camerasdk_list_item_image_view, parent, false);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageInfo info = list.get(position);
		if (info.isAddButton()) {
			// Cancels any pending load on this recycled view, so a late image cannot overwrite the
			// add icon.
			ImageLoader.getInstance().cancelDisplayTask(iv_image);
			iv_image.setImageResource(R.drawable.ic_add_image_button);
		} else {
			// The paths are local files, so the file scheme is prefixed for the image loader.
			ImageLoader.getInstance().displayImage("file://" + info.getSource_image(), iv_image, options);
		}
		return convertView;
	}
}
