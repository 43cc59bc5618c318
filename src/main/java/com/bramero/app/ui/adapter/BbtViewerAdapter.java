/*
 * Lists viewers with an avatar, a name and a second line whose label depends on the item. When
 * getSum is empty, the line is labelled "班级：" and an arrow is shown. Otherwise it is labelled
 * "阅读时间：" and the arrow is hidden. In both cases the value after the label comes from getTime.
 * addData appends items, clearAdapter drops them, and each change calls notifyDataSetChanged.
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
import com.bramero.app.model.BbtViewer;
import com.bramero.app.ui.widget.RoundImageView;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class BbtViewerAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtViewer> bbtViewers = new ArrayList<BbtViewer>();
	private DisplayImageOptions options;

	public BbtViewerAdapter(Context context) {
		super();
		this.mContext = context;
		// One default user drawable stands in while loading, for an empty URI and on failure.
		// Avatars are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_user1)
				.showImageForEmptyUri(R.drawable.ic_default_user1)
				.showImageOnFail(R.drawable.ic_default_user1).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/** 添加数据 */
	public void addData(ArrayList<BbtViewer> bbtViewers) {
		// Appends copies of the given elements. A null list throws NullPointerException.
		this.bbtViewers.addAll(bbtViewers);
		notifyDataSetChanged();
	}

	/** 清除数据 */
	public void clearAdapter() {
		this.bbtViewers.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtViewers.size();
	}

	@Override
	public BbtViewer getItem(int position) {
		return bbtViewers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Without a recycled row, the layout is inflated and its four child views are cached in a
		// Holder tag for reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_manage, null);
			// The cast fails unless the layout's img_avater view is a RoundImageView.
			holder.img_avater = (RoundImageView) convertView
					.findViewById(R.id.img_avater);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_class = (TextView) convertView.findViewById(R.id.txt_class);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtViewer bbtViewer = getItem(position);
		ImageLoader.getInstance().displayImage(bbtViewer.getHead(), holder.img_avater, options);
		// String concatenation turns a null user into the text "null" after the label.
		holder.txt_name.setText("姓名："+bbtViewer.getUser());	
		// Both branches set the arrow's visibility. Without that, a recycled row would keep the
		// arrow state of the item it showed before.
		if(StringUtil.isEmpty(bbtViewer.getSum())){
			holder.txt_class.setText("班级："+bbtViewer.getTime());
			holder.iv_arrow.setVisibility(View.VISIBLE);
		}else{
			holder.txt_class.setText("阅读时间："+bbtViewer.getTime());
			holder.iv_arrow.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static class Holder {
		ImageView iv_arrow;
		TextView txt_class, txt_name;
		RoundImageView img_avater;
	}
}
