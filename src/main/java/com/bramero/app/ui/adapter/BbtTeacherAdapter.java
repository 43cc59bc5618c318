/*
 * Lists teachers, each with a round avatar, a name line and a class line, using the
 * layout_item_manage row layout. Callers fill the list through addData and clearAdapter, both of
 * which notify the list view. getView recycles rows through a Holder in the view tag and loads
 * each avatar URL through the shared ImageLoader.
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
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.ui.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtTeacherAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<BbtTeacher> bbtTeachers = new ArrayList<BbtTeacher>();

	private DisplayImageOptions options;

	public BbtTeacherAdapter(Context context) {
		mContext = context;
		// The default user drawable stands in while loading, for an empty URI and on failure, so a
		// recycled row shows it rather than the previous teacher's picture while the new one
		// loads.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_user1)
				.showImageForEmptyUri(R.drawable.ic_default_user1)
				.showImageOnFail(R.drawable.ic_default_user1).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Appends the elements of the passed list to the stored list; the passed list itself is not
	 * kept.
	 */
	public void addData(ArrayList<BbtTeacher> bbtTeachers) {
		this.bbtTeachers.addAll(bbtTeachers);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtTeachers.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtTeachers.size();
	}

	@Override
	public BbtTeacher getItem(int position) {
		return bbtTeachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable across clearAdapter and addData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_manage, null);
			// The cast requires the img_avater view in this layout to be a RoundImageView.
			holder.img_avater=(RoundImageView) convertView.findViewById(R.id.img_avater);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_class = (TextView) convertView.findViewById(R.id.txt_class);			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BbtTeacher bbtTeacher = getItem(position);
		
		ImageLoader.getInstance().displayImage(bbtTeacher.getThead(), holder.img_avater, options);
		
		// Labels are prefixed to the raw values, so a name Li shows as 姓名：Li and a class value of
		// 3 shows as 班级：3.
		holder.txt_name.setText("姓名：" + bbtTeacher.getTname());
		holder.txt_class.setText("班级：" + bbtTeacher.getTclass());

		return convertView;
	}

	static class Holder {
		RoundImageView img_avater;
		TextView txt_name, txt_class;
	}
}
