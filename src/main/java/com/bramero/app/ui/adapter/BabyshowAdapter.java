/*
 * Shows BbtIntro posts as a feed that reuses the layout_item_info row, hiding its date, school and
 * body fields and filling a read count, a "posted by ... at ..." title and a nested grid of
 * pictures instead. addData appends posts and clearAdapter empties them, each followed by
 * notifyDataSetChanged. On every bind getView splits the post's picture string into URLs and hands
 * them to a fresh ImageItemAdapter set on the row's GridView.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.util.GridViewUtil;

import java.util.ArrayList;

/**
 * 宝贝秀
 */
@SuppressLint("InflateParams")
public class BabyshowAdapter extends BaseAdapter {

	/**
	 * Appended to by addData and emptied by clearAdapter; positions index into it directly.
	 */
	private ArrayList<BbtIntro> bbtIntros = new ArrayList<BbtIntro>();
	private Context mContext;

	static class Holder {
		TextView txt_school_name;
		TextView txt_status_date;
		ImageView img_status;
		TextView txt_title;
		TextView txt_status_content;
		TextView txt_sum;
		ImageView img_user;
		GridView img_grid;
	}
	
	public BabyshowAdapter(Context context) {
		mContext = context;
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
		// One row per post.
		return bbtIntros == null ? 0 : bbtIntros.size();
	}
	@Override
	public BbtIntro getItem(int position) {
		return bbtIntros.get(position);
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
			holder.txt_sum = (TextView) convertView.findViewById(R.id.txt_sum);
			holder.img_user = (ImageView) convertView.findViewById(R.id.img_user);
			holder.img_grid = (GridView)convertView.findViewById(R.id.img_grid);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
			BbtIntro bbtIntro = getItem(position);
			// These three fields are hidden on every bind, recycled rows included, since this feed
			// does not fill them.
			holder.txt_status_date.setVisibility(View.GONE);
			holder.txt_school_name.setVisibility(View.GONE);
			holder.txt_sum.setText("阅读量" + bbtIntro.getSum());
			// A null pubuser leaves the title blank; otherwise publisher, the "posted at" text and
			// pubtime are joined, so "u1" and "10:00" give "u1发表于10:00".
			holder.txt_title.setText(bbtIntro.getPubuser() == null ? "" : (bbtIntro.getPubuser() + "发表于" + bbtIntro.getPubtime()));
			holder.txt_status_content.setVisibility(View.GONE);
			// Pictures arrive as one semicolon-separated string; the loop drops empty pieces, so
			// "a.jpg;;b.jpg;" yields [a.jpg, b.jpg], split having already dropped the trailing
			// empty piece.
			String[] photo = bbtIntro.getPubpic().split("\\;");
			ArrayList<String> photos = new ArrayList<String>();
			for(int i =0;i<photo.length;i++){
				if(!photo[i].equals("")){
					photos.add(photo[i]);
				}
			}
			
			// A new adapter is built per bind, so a recycled row never keeps the previous post's
			// pictures.
			ImageItemAdapter img_adapter = new ImageItemAdapter(mContext);
			img_adapter.addData(photos);
			holder.img_grid.setAdapter(img_adapter);
			
			GridViewUtil.setHeight(holder.img_grid, 4);
			
			// 拦截滑动事件，避免网格自身滚动
			holder.img_grid.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true only for move events consumes drags, while down and up events
					// fall through to the grid's own handling.
					return MotionEvent.ACTION_MOVE == event.getAction();
				}
			});
			
		return convertView;
	}

}
