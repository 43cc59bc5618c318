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

/**
 * Shows BbtIntro items in layout_item_info rows. Each row gets a picture loaded from getPubpic,
 * text from getPubclass, getTitle and getPubtime, and content passed through StringUtil.html2Str.
 * Items are appended with addData and dropped with clearAdapter, and each change calls
 * notifyDataSetChanged so the list asks for views again.
 */
@SuppressLint("InflateParams") public class InfoListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtIntro> bbtIntros = new ArrayList<BbtIntro>();
	private DisplayImageOptions options;

	public InfoListAdapter(Context context) {
		super();
		this.mContext = context;
		// The loading drawable stands in during download, and the error drawable for an empty URI
		// or a failed load. Results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/** 添加数据 */
	public void addData(ArrayList<BbtIntro> bbtIntros) {
		// The given elements are copied onto the end of this adapter's list. A null argument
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
		// A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
		return bbtIntros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Without a recycled row, the layout is inflated and its five child views are kept in a
		// Holder tag for later binds.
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
		// Every bind loads a picture into the reused ImageView, so the previous item's picture is
		// replaced, first by the loading drawable.
		ImageLoader.getInstance().displayImage(
				pubpic, holder.img_status, options);
		holder.txt_school_name.setText(bbtIntro.getPubclass());	
		holder.txt_title.setText(bbtIntro.getTitle());
		// The content is passed through StringUtil.html2Str before display, not shown raw.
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
