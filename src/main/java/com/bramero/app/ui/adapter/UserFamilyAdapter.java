/*
 * Fixed menu for one kind of user center, built from two parallel arrays of eight labels and eight
 * icons. An empty label turns its row into a separator: the item layout is hidden and the
 * separator layout shown. Rows are reused through a Holder held in the view tag.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.util.StringUtil;

/**
 * 
 * @Package com.bramero.app.ui.adapter
 * @Description:家长用户控制中心
 */
public class UserFamilyAdapter extends BaseAdapter {
	/**
	 * The empty strings at indices 3 and 5 mark separators. menuIcons must keep the same length
	 * and order.
	 */
	public String[] menus={"成长档案","我的孩子","留言信箱","","更多","","切换身份","退出登录 "};

	/**
	 * The zeros line up with the separator rows and never reach setBackgroundResource, since those
	 * rows skip the icon.
	 */
	public int[] menuIcons={R.drawable.ic_icon_publish,R.drawable.ic_icon_resource,R.drawable.ic_icon_feedback,0,R.drawable.ic_icon_setting,0,R.drawable.ic_icon_phone,R.drawable.ic_icon_logout};
	private Context mContext;

	public UserFamilyAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			// Passing the parent with false gives the view the parent's layout params without
			// attaching it, which the list does itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_user_center, parent,false);
			holder = new Holder();
			holder.rl_item=(RelativeLayout)convertView.findViewById(R.id.rl_item);
			holder.rl_seprate=(RelativeLayout)convertView.findViewById(R.id.rl_seprate);
			holder.img_flag = (ImageView)convertView.findViewById(R.id.img_flag);
			holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both visibilities are set in each branch because a recycled row may last have been bound
		// as the other kind.
		if(StringUtil.isEmpty(menus[position])){
		    holder.rl_item.setVisibility(View.GONE);
		    holder.rl_seprate.setVisibility(View.VISIBLE);
		}else{
		    holder.rl_item.setVisibility(View.VISIBLE);
		    holder.rl_seprate.setVisibility(View.GONE);
		    holder.txt_name.setText(menus[position]);
		    holder.img_flag.setBackgroundResource(menuIcons[position]);
		}
		
		return convertView;
	}

	static class Holder {
		RelativeLayout rl_item,rl_seprate;
		ImageView img_flag;
		TextView txt_name;
	}
}
