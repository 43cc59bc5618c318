/*
 * Lists BbtChildren records as layout_item_manage rows with a round avatar, a name line and a
 * class line. addData appends records and clearAdapter empties them, both refreshing the attached
 * view. getView reuses recycled rows through the tagged Holder and rebinds all three views each
 * time.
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
import com.bramero.app.ui.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 孩子信息
 */
@SuppressLint("InflateParams")
public class BbtChildrenAdapter extends BaseAdapter {

	private ArrayList<BbtChildren> bbtChildrens = new ArrayList<BbtChildren>();
	private Context mContext;
	private DisplayImageOptions options;
	
	static class Holder {
		RoundImageView img_avater;
		TextView txt_name,txt_class;
	}
	
	public BbtChildrenAdapter(Context context) {
		mContext = context;
		// One default-user drawable stands in while loading, for an empty avatar URI and on
		// failure, so each row shows a default avatar until its own image arrives; only the disc
		// cache is switched on.
		options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.ic_default_user1)   // 设置图片下载时显示的图片
							.showImageForEmptyUri(R.drawable.ic_default_user1)  // 设置图片Uri为空或是错误的时候显示的图片
							.showImageOnFail(R.drawable.ic_default_user1)        // 设置图片加载或解码过程中发生错误显示的图片
							.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
							.build();                                   // 构建完成
	}

	public void addData(ArrayList<BbtChildren> bbtChildrens) {
		this.bbtChildrens.addAll(bbtChildrens);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtChildrens.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return bbtChildrens.size();
	}
	@Override
	public BbtChildren getItem(int position) {
		return bbtChildrens.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids follow list order rather than the child record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_manage, null);
			holder.img_avater = (RoundImageView)convertView.findViewById(R.id.img_avater);
			holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			holder.txt_class = (TextView)convertView.findViewById(R.id.txt_class);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
			BbtChildren bbtChildren = getItem(position);
			// Called on every bind, recycled rows included, so the loader retargets the view to
			// this child's avatar.
			ImageLoader.getInstance().displayImage(bbtChildren.getChead(), holder.img_avater, options);
			// Each line puts a fixed label, name or class, in front of the raw field value.
			holder.txt_name.setText("姓名：" + bbtChildren.getCname());
			holder.txt_class.setText("班级：" + bbtChildren.getCclass());
		return convertView;
	}

}
