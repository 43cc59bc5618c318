/*
 * Fixed four-row settings menu, each row an icon and a label taken by position from two parallel
 * arrays. It reuses the user center item layout but binds only the icon and the name. Rows are
 * reused through a Holder held in the view tag.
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

/**
 * 
 * @Package com.bramero.app.ui.adapter
 * @Description:用户中心个人设置
 */
public class UserSettingAdapter extends BaseAdapter {
	public String[] menus={"编辑个人资料","修改手机号码","修改登录密码","身份切换"};

	/**
	 * Must match menus in length, since getView indexes both by position. The last two rows share
	 * one icon.
	 */
	public int[] menuIcons={R.drawable.ic_icon_children,R.drawable.ic_icon_phone,R.drawable.ic_icon_password,R.drawable.ic_icon_password};
	private Context mContext;

	public UserSettingAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			// Unlike the other adapters that share this layout, this one never sets rl_item or
			// rl_seprate, so they keep whatever visibility the layout gives them.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_user_center, parent,false);
			holder = new Holder();
			holder.img_flag = (ImageView)convertView.findViewById(R.id.img_flag);
			holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.img_flag.setBackgroundResource(menuIcons[position]);
		holder.txt_name.setText(menus[position]);
		return convertView;
	}

	static class Holder {
		ImageView img_flag;
		TextView txt_name;
	}
}
