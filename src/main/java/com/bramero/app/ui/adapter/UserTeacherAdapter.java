/*
 * Menu adapter: each entry of menus becomes a row showing its name and the icon at the same index
 * of menuIcons, and an empty name becomes a separator row. The two arrays must stay the same
 * length and in step, since getCount uses menus alone. Every row uses one layout whose item part
 * and separator part are switched on or off. A Holder stored as the view tag caches their lookups.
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
 * @Description:教师用户控制中心
 */
public class UserTeacherAdapter extends BaseAdapter {
	/**
	 * Empty strings mark separators. Each index is also the row position and item id, so inserting
	 * an entry shifts every later position.
	 */
	public String[] menus={"学生列表","文章管理","","成长档案","留言信箱","","更多","","切换身份","退出登录"};
	/**
	 * Each separator index holds 0, which is never used because separator rows skip the icon.
	 */
	public int[] menuIcons={R.drawable.ic_icon_children,R.drawable.ic_icon_review,0,R.drawable.ic_icon_publish,R.drawable.ic_icon_feedback,0,R.drawable.ic_icon_setting,0,R.drawable.ic_icon_phone,R.drawable.ic_icon_logout};
	private Context mContext;

	public UserTeacherAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every row, so callers identify a row by its position.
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
		
		// Both branches set both visibilities, because a recycled row may have been the other
		// kind.
		if(StringUtil.isEmpty(menus[position])){
		    holder.rl_item.setVisibility(View.GONE);
		    holder.rl_seprate.setVisibility(View.VISIBLE);
		}else{
		    holder.rl_item.setVisibility(View.VISIBLE);
		    holder.rl_seprate.setVisibility(View.GONE);
		    holder.txt_name.setText(menus[position]);
		    // The icon is set as the background, not the image source.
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
