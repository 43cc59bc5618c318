/*
 * Shows BbtChildren items in layout_item_exhort rows. The values of getCname, getCclass and
 * getCsex go into the text views text_exhort_date, text_exhort_content and text_exhort_shenhei in
 * that order. addData appends items, clearAdapter empties the list, and both refresh it through
 * notifyDataSetChanged.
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
import com.bramero.app.model.BbtChildren;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class ClassManageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtChildren> bbtchildrens = new ArrayList<BbtChildren>();
	private DisplayImageOptions options;

	public ClassManageAdapter(Context context) {
		super();
		this.mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	/** 添加数据 */
	public void addData(ArrayList<BbtChildren> bbtchildrens) {
		// The elements are copied into the adapter's own list, so the caller's list can change
		// afterwards without effect. A null argument throws NullPointerException.
		this.bbtchildrens.addAll(bbtchildrens);
		notifyDataSetChanged();
	}

	/** 清除数据 */
	public void clearAdapter() {
		this.bbtchildrens.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtchildrens.size();
	}

	@Override
	public BbtChildren getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return bbtchildrens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates the shared row layout only when nothing is recycled, and keeps its three text
		// views in a Holder tag.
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
		BbtChildren bbtChildren = getItem(position);
		
		// The views keep the layout's names while holding this item's three getter values. Every
		// bind sets all three, so no text survives from a recycled row.
		holder.text_exhort_date.setText(bbtChildren.getCname());	
		holder.text_exhort_content.setText(bbtChildren.getCclass());	
		holder.text_exhort_shenhei.setText(bbtChildren.getCsex());	
		return convertView;
	}

	static class Holder {
		TextView text_exhort_date, text_exhort_content,text_exhort_shenhei;
	}
}
