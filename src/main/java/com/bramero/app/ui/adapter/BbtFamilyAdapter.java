/*
 * Lists BbtFamily members as layout_item_manage rows, the same layout BbtChildrenAdapter uses,
 * with a round avatar, a name line and a phone line. addData appends members and clearAdapter
 * empties them, both refreshing the attached view. getView binds through the tagged Holder and
 * resets all three views on each call.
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
import com.bramero.app.ui.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 家庭成员信息
 */
@SuppressLint("InflateParams")
public class BbtFamilyAdapter extends BaseAdapter {

	private ArrayList<BbtFamily> bbtFamilys = new ArrayList<BbtFamily>();
	private Context mContext;
	private DisplayImageOptions options;
	
	static class Holder {
		RoundImageView img_avater;
		/**
		 * txt_class is reused in this adapter to carry the member's phone number under a mobile
		 * label.
		 */
		TextView txt_name, txt_class;
	}
	
	public BbtFamilyAdapter(Context context) {
		mContext = context;
		// The default-user drawable covers loading, an empty avatar URI and failure alike; only
		// the disc cache is on.
		options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.ic_default_user1)   // 设置图片下载时显示的图片
							.showImageForEmptyUri(R.drawable.ic_default_user1)  // 设置图片Uri为空或是错误的时候显示的图片
							.showImageOnFail(R.drawable.ic_default_user1)       // 设置图片加载或解码过程中发生错误显示的图片
							.cacheOnDisc(true)                         // 设置下载的图片是否缓存在SD卡中
							.build();                                   // 构建完成
	}

	public void addData(ArrayList<BbtFamily> bbtFamilys) {
		this.bbtFamilys.addAll(bbtFamilys);
		notifyDataSetChanged();
	}
	public void clearAdapter() {
		bbtFamilys.clear();
		notifyDataSetChanged();
	}
	public int getCount() {
		return bbtFamilys.size();
	}
	public BbtFamily getItem(int position) {
		return bbtFamilys.get(position);
	}
	/**
	 * Position doubles as the id, so ids follow list order rather than the member.
	 */
	public long getItemId(int position) {
		return position;
	}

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
		BbtFamily bbtFamily = getItem(position);
		// Rebinding on every call points a recycled avatar at this member's head image.
		ImageLoader.getInstance().displayImage(bbtFamily.getFhead(), holder.img_avater, options);
		holder.txt_name.setText("姓名：" + bbtFamily.getFname());
		holder.txt_class.setText("手机：" + bbtFamily.getFtel());

		return convertView;
	}

}
