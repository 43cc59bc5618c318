/*
 * Feeds a list of intro posts in which the first row uses a header layout and every other row uses
 * the normal item layout. Both layouts are filled through the same Holder fields. getViewTypeCount
 * and getItemViewType make the list recycle the two layouts separately, which keeps getView's
 * position-based choice of layout correct when rows are reused. Each row shows HTML-stripped
 * content, a picture loaded through the shared ImageLoader with placeholders, the class, the title
 * and the publish time.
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
import com.bramero.app.model.BbtIntro;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtFoodAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BbtIntro> bbtIntros=new ArrayList<BbtIntro>();
	private DisplayImageOptions options;
 
	public  BbtFoodAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading).showImageForEmptyUri(R.drawable.ic_pic_error).showImageOnFail(R.drawable.ic_pic_error)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public void addData(ArrayList<BbtIntro> bbtIntros){
		this.bbtIntros.addAll(bbtIntros);
		notifyDataSetChanged();
	}
	public void clearAdapter(){
		bbtIntros.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return bbtIntros.size();
	}

	@Override
	public BbtIntro getItem(int position) {
		return bbtIntros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 第一项使用头部布局，避免复用时布局错乱
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the header row at position 0 and type 0 is every other row; both values must
		// stay below the count of 2 returned above.
		return position == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The layout choice matters only when a new row is inflated; a recycled convertView
		// already has the matching layout because the view types keep the two apart.
		int res=R.layout.layout_item_info;
		if(position==0){
			res=R.layout.layout_item_infohead;
		}
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(res, null);
			// The same holder fields serve both row types, so both layouts are expected to define
			// these ids.
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			holder.txt_status_date = (TextView) convertView.findViewById(R.id.txt_status_date);
			holder.txt_school_name = (TextView) convertView.findViewById(R.id.txt_school_name);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_status_content = (TextView) convertView.findViewById(R.id.txt_status_content);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BbtIntro bbtIntro = getItem(position); 
		
	    String pubpic=bbtIntro.getPubpic();
	    
	    // For the header row only, each semicolon starts a new line and each colon becomes two
	    // spaces, so "a:1;b:2" shows as "a  1" over "b  2".
	    String content=	StringUtil.html2Str(bbtIntro.getContent());
	    if(position==0){
	    	content=content.replaceAll(";", "\n").replaceAll(":", "  ");
	    }

		holder.txt_status_content.setText(content);
		
		// While fetching, the loader shows the loading drawable; for an empty or failed URI it
		// shows the error drawable, as set in the constructor.
		ImageLoader.getInstance().displayImage(pubpic, holder.img_status,options);
		
		holder.txt_school_name.setText(bbtIntro.getPubclass());
		holder.txt_title.setText(bbtIntro.getTitle());
		holder.txt_status_date.setText(bbtIntro.getPubtime());
		
		return convertView;
	}

	static class Holder {
		ImageView img_status;
		TextView txt_status_date, txt_status_content, txt_school_name,txt_title;
	}
}
