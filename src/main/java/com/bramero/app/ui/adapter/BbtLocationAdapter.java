/*
 * Lists location records as rows that show an id labelled as a bus number, an update time and a
 * locating status, each with an avatar picture. On every call, getView builds the avatar URL from
 * a random index, loads it through the shared ImageLoader and attaches a click listener. The
 * listener opens PhotoPreviewActivity and passes that URL under the extra "photo". Data arrives
 * through addData and clearAdapter, which both trigger a redraw, and rows reuse their views
 * through a Holder kept in the view tag.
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
import com.bramero.app.model.BbtLocation;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("InflateParams")
public class BbtLocationAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<BbtLocation> bbtlocations = new ArrayList<BbtLocation>();

	private DisplayImageOptions options;

	public BbtLocationAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public void addData(ArrayList<BbtLocation> bbtlocations) {
		this.bbtlocations.addAll(bbtlocations);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtlocations.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtlocations.size();
	}

	@Override
	public BbtLocation getItem(int position) {
		return bbtlocations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_teacher, null);
			holder.img_teacher_avater = (ImageView) convertView
					.findViewById(R.id.img_teacher_avater);
			holder.txt_teacher_name = (TextView) convertView
					.findViewById(R.id.txt_teacher_name);
			holder.txt_class_sex = (TextView) convertView
					.findViewById(R.id.txt_class_sex);
			holder.txt_phone = (TextView) convertView
					.findViewById(R.id.txt_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BbtLocation bbtlocation = getItem(position);

		// A new Random on each bind means the same row can get a different picture every time it
		// is redrawn or scrolled back into view.
		Random rand = new Random();
		// nextInt(176) yields a value from 0 to 175 inclusive, which is placed inside the URL.
		int randNum = rand.nextInt(176);//从176个头像中随机选一个
		
		final String photo = "http://avatars.example/face/face (" + randNum+ ").jpg";
		
		if (StringUtil.isEmpty(photo)) {
			holder.img_teacher_avater.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches, so a recycled row that was hidden earlier is
			// shown again.
			holder.img_teacher_avater.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo,
					holder.img_teacher_avater, options);
			
			// A fresh listener is set on each bind and replaces the old one, so a click opens the
			// URL chosen for the current item rather than one from the row's previous item.
			holder.img_teacher_avater.setOnClickListener(new MyOnclickListener(photo));
		}

		// Only state 1 counts as locating; any other value, including 0, is shown as not located.
		if (bbtlocation.getState() == 1) {
			holder.txt_phone.setText("状   态：校车定位中");
		} else {
			holder.txt_phone.setText("状   态：校车未定位");
		}

		holder.txt_class_sex.setText("时   间：" + bbtlocation.getUptime());
		holder.txt_teacher_name.setText("校车号：" + bbtlocation.getCid());

		return convertView;
	}

	static class Holder {
		ImageView img_teacher_avater;
		TextView txt_teacher_name, txt_class_sex, txt_phone;
	}
	
	/**
	 * A non-static inner class, so it can use the adapter's mContext to start the activity; each
	 * instance keeps the URL it was built with.
	 */
	class MyOnclickListener implements View.OnClickListener{
		private String photo;
		public MyOnclickListener(String photo){
			this.photo=photo;
		}
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoPreviewActivity.class);
			intent.putExtra("photo", photo);
			mContext.startActivity(intent);
		}
	}
}
