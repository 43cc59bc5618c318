/*
 * Shows BbtFamily items in layout_item_exhort rows. The values of getFname, getFlink and getFtel
 * go into text_exhort_date, text_exhort_content and text_exhort_shenhei in that order. addData
 * appends items, clearAdapter empties the list, and both call notifyDataSetChanged so the list
 * rebinds.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class FamilyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtFamily> bbtfamilys = new ArrayList<BbtFamily>();
	private DisplayImageOptions options;

	public FamilyAdapter(Context context) {
		super();
		this.mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/** 添加数据 */
	public void addData(ArrayList<BbtFamily> bbtfamilys) {
		// The elements are copied into this adapter's list, so the caller keeps its own. A null
		// argument throws NullPointerException.
		this.bbtfamilys.addAll(bbtfamilys);
		notifyDataSetChanged();
	}

	/** 清除数据 */
	public void clearAdapter() {
		this.bbtfamilys.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtfamilys.size();
	}

	@Override
	public BbtFamily getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return bbtfamilys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates the row and caches its three text views in a Holder tag only when there is no
		// recycled row.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_exhort, null);
			holder.text_exhort_date = (TextView) convertView.findViewById(R.id.text_exhort_date);
			holder.text_exhort_content = (TextView) convertView.findViewById(R.id.text_exhort_content);
			holder.text_exhort_shenhei = (TextView) convertView.findViewById(R.id.text_exhort_shenhei);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtFamily bbtFamily = getItem(position);
		
		// All three views are set on every bind, so a recycled row never keeps the earlier item's
		// text.
		holder.text_exhort_date.setText(bbtFamily.getFname());	
		holder.text_exhort_content.setText(bbtFamily.getFlink());	
		holder.text_exhort_shenhei.setText(bbtFamily.getFtel());	
		return convertView;
	}

	static class Holder {
		TextView text_exhort_date, text_exhort_content,text_exhort_shenhei;
	}
}
