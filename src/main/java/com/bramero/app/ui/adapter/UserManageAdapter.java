/*
 * Fixed menu for the staff user center, built from parallel arrays of eleven labels and eleven
 * icons, with empty labels drawn as separator rows. setTip stores a count and redraws. getView
 * shows that count as a badge on the row at position 2 only when it is above zero.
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
 * @Description:老师，管理员用户控制中心
 */
public class UserManageAdapter extends BaseAdapter {
    /**
     * Public, so it can also be written directly, but only setTip refreshes the rows.
     */
    public int tip=0;
	/**
	 * Separators sit at indices 3, 6 and 8, where menuIcons holds zero.
	 */
	public String[] menus={"成长档案","人员管理","文章审核","","功能设置","留言信箱","","更多","","切换身份","退出登录 "};

	public int[] menuIcons={R.drawable.ic_icon_publish,R.drawable.ic_icon_review,R.drawable.ic_icon_resource,0,R.drawable.ic_icon_feature,R.drawable.ic_icon_feedback,0,R.drawable.ic_icon_setting,0,R.drawable.ic_icon_phone,R.drawable.ic_icon_logout};
	private Context mContext;

	public UserManageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setTip(int tip){
	    this.tip=tip;
	    this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_user_center, parent,false);
			holder = new Holder();
			holder.rl_item=(RelativeLayout)convertView.findViewById(R.id.rl_item);
			holder.rl_seprate=(RelativeLayout)convertView.findViewById(R.id.rl_seprate);
			holder.img_flag = (ImageView)convertView.findViewById(R.id.img_flag);
			holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			holder.vi_tips = (TextView)convertView.findViewById(R.id.vi_tips);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(StringUtil.isEmpty(menus[position])){
		    holder.rl_item.setVisibility(View.GONE);
            holder.rl_seprate.setVisibility(View.VISIBLE);
		}else{
		    holder.rl_item.setVisibility(View.VISIBLE);
	        holder.rl_seprate.setVisibility(View.GONE);
	        holder.txt_name.setText(menus[position]);
	        holder.img_flag.setBackgroundResource(menuIcons[position]);
	        // Example: setTip(4) shows "4" on the row at position 2, and setTip(0) hides it.
	        // INVISIBLE keeps the badge's space. The else branch also clears a badge left on a
	        // recycled row.
	        if(tip>0&&position==2){
	            holder.vi_tips.setVisibility(View.VISIBLE);
	            holder.vi_tips.setText(tip+"");
	        }else{
	            holder.vi_tips.setVisibility(View.INVISIBLE);
	        }
		}
		return convertView;
	}

	static class Holder {
	    RelativeLayout rl_item,rl_seprate;
		ImageView img_flag;
		TextView txt_name,vi_tips;
	}
}
