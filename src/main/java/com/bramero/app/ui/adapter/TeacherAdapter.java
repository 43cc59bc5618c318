/*
 * Backs a list of teachers, each row showing an avatar, a name, a class and, when present, a phone
 * number, each behind a fixed label prefix. addData appends BbtTeacher pages and clearAdapter
 * empties the list, and both refresh the view. getView reuses rows through a Holder kept in the
 * view tag.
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
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TeacherAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtTeacher> bbtTeachers = new ArrayList<BbtTeacher>();
	/**
	 * Every placeholder is the same default user drawable. A teacher whose avatar is still
	 * loading, has no address, or fails to load shows it.
	 */
	private DisplayImageOptions options;
    public TeacherAdapter(Context mContext) {
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_default_user1)
		.showImageForEmptyUri(R.drawable.ic_default_user1)
		.showImageOnFail(R.drawable.ic_default_user1).cacheInMemory(true)
        .cacheOnDisc(true).build();
	}

	/**
	 * Adds to the current list instead of replacing it.
	 */
	public void addData(ArrayList<BbtTeacher> bbtTeachers) {
		this.bbtTeachers.addAll(bbtTeachers);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清空数据
	 */
	public void clearAdapter() {
		bbtTeachers.clear();
		this.notifyDataSetChanged();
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder= new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_teacher, null);
			holder.img_teacher_avater = (ImageView) convertView.findViewById(R.id.img_teacher_avater);
			holder.txt_teacher_name = (TextView) convertView.findViewById(R.id.txt_teacher_name);
			holder.txt_class_sex = (TextView) convertView.findViewById(R.id.txt_class_sex);
			holder.txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtTeacher bbtTeacher=getItem(position);
		// Runs on every bind with no empty check, since the options above cover an empty address.
		ImageLoader.getInstance().displayImage(bbtTeacher.getThead(), holder.img_teacher_avater, options);
		holder.txt_teacher_name.setText("姓名："+bbtTeacher.getTname());
		holder.txt_class_sex.setText("班级："+bbtTeacher.getTclass());
		// GONE removes the phone line's space entirely. VISIBLE must be set again in the other
		// branch, because a recycled row may have been hidden for a teacher without a number.
		if(StringUtil.isEmpty(bbtTeacher.getTmobile())){
            holder.txt_phone.setVisibility(View.GONE);
            
        }else{
            holder.txt_phone.setVisibility(View.VISIBLE);
            holder.txt_phone.setText("电话："+bbtTeacher.getTmobile());
        }
		return convertView;
	}

	static class Holder {
		ImageView img_teacher_avater;
		TextView txt_teacher_name, txt_class_sex,txt_phone;
	}
}
