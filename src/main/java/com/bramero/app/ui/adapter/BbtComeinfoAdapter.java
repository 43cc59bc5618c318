/*
 * Shows BbtComeinfo records as layout_item_comeinfo rows with a photo, name plus mark, time, class
 * and temperature. The record's photo file name is turned into a full URL by prefixing a fixed
 * server path, and that one URL feeds both the image load and a click listener that opens
 * PhotoPreviewActivity. addData appends records and clearAdapter empties them, each followed by
 * notifyDataSetChanged.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtComeinfo;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BbtComeinfoAdapter extends BaseAdapter {

	private ArrayList<BbtComeinfo> bbtComeinfos = new ArrayList<BbtComeinfo>();
	private Context mContext;
	/**
	 * Photos are cached on disc but not in memory, and the error drawable serves both empty URIs
	 * and failed loads.
	 */
	private DisplayImageOptions options;
	
	static class Holder {
		ImageView img_desc;
		TextView txt_date;
		TextView txt_name;
		TextView txt_class;
		TextView txt_stime;
		TextView txt_temp;
	}

	/**
	 * Non-static so it can reach the owning adapter's mContext; each instance carries one photo
	 * URL.
	 */
	class MyOnclickListener implements View.OnClickListener{
		
		private String photo;
		public MyOnclickListener(String photo) {
			this.photo = photo;
		}
		public void onClick(View v) {
			// The URL goes in the "photo" extra and a fixed preview caption in "title".
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoPreviewActivity.class);
			intent.putExtra("photo", photo);
			intent.putExtra("title", "预览");
			mContext.startActivity(intent);
		}
	}
	
	public BbtComeinfoAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.ic_pic_loading)   // 设置图片下载时显示的图片
						.showImageForEmptyUri(R.drawable.ic_pic_error)  // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.ic_pic_error)        // 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(false)                        // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
						.build();                                   // 构建完成
	}

	public void addData(ArrayList<BbtComeinfo> bbtComeinfos) {
		this.bbtComeinfos.addAll(bbtComeinfos);
		notifyDataSetChanged();
	}
	public void clearAdapter() {
		bbtComeinfos.clear();
		notifyDataSetChanged();
	}
	public int getCount() {
		return bbtComeinfos.size();
	}
	public BbtComeinfo getItem(int position) {
		return bbtComeinfos.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_comeinfo, null);
			holder.img_desc = (ImageView) convertView.findViewById(R.id.img_desc);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_class = (TextView) convertView.findViewById(R.id.txt_class);
			holder.txt_stime = (TextView) convertView.findViewById(R.id.txt_stime);
			holder.txt_temp = (TextView) convertView.findViewById(R.id.txt_temp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtComeinfo bbtComeinfo = getItem(position);
		
		// Rebuilt on each bind from the record's photo field, so the shown image and the click
		// target always match this row.
		final String photo = "http://kindergarten.example/files/"+bbtComeinfo.getPhoto();

		try {
			ImageLoader.getInstance().displayImage(photo, holder.img_desc, options);
		} catch(OutOfMemoryError e) {
		}
		// A new listener replaces the one a recycled row carried, so a tap opens the current
		// record's photo, not the previous one's.
		holder.img_desc.setOnClickListener(new MyOnclickListener(photo));
		
		// The mark is appended straight after the name with no separator.
		holder.txt_name.setText(bbtComeinfo.getCname() + bbtComeinfo.getMark());
		holder.txt_stime.setText(bbtComeinfo.getStime());
		holder.txt_date.setText("时间：" + bbtComeinfo.getTime());
		holder.txt_class.setText("班级：" + bbtComeinfo.getClass_());
		// A temperature of "未检测" (not measured) blanks the field; any other value is shown after
		// the temperature label.
		if(bbtComeinfo.getTemp().equals("未检测")){
			holder.txt_temp.setText("");
		}else{
			holder.txt_temp.setText("体温：" + bbtComeinfo.getTemp());
		}
		return convertView;
	}
}
