/*
 * Shows resource categories, with each row holding a type name, a description and an icon picture.
 * addData builds up the list and clearAdapter empties it, and both notify the list view. getView
 * reuses rows through a Holder stored in the view tag and hands the icon URL to the shared
 * ImageLoader, which shows loading and error placeholders.
 */
package com.bramero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtRestitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BbtRestitleAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<BbtRestitle> bbtRestitles = new ArrayList<BbtRestitle>();

	private DisplayImageOptions options;

	/**
	 * Icon loads show ic_pic_loading while fetching and ic_pic_error when the URI is empty or the
	 * load fails; results are kept in the memory and disk caches.
	 */
	public BbtRestitleAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public void addData(ArrayList<BbtRestitle> bbtRestitles) {
		// Appends the given elements to the current ones; earlier batches stay until clearAdapter
		// is called.
		this.bbtRestitles.addAll(bbtRestitles);
		notifyDataSetChanged();
	 
	}

	public void clearAdapter() {
		bbtRestitles.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtRestitles.size();
	}

	@Override
	public BbtRestitle getItem(int position) {
		return bbtRestitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 Holder mHolder;  
		    // Inflation and id lookups happen only for new rows; recycled rows get their holder
		    // back from the tag set below.
		    if(convertView==null){  
		        mHolder=new Holder();                
		        //获得容器  
		        convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_item_res_center,null);  
		        //初始化  
		        mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		        mHolder.tv_min_name=(TextView)convertView.findViewById(R.id.tv_min_name);  
		        mHolder.im_ico=(ImageView)convertView.findViewById(R.id.im_ico);  	
		        convertView.setTag(mHolder);  
		    }  
		    else{  
		        mHolder=(Holder) convertView.getTag();  
		    }  

		BbtRestitle bbtRestitle = getItem(position);

		mHolder.tv_name.setText(bbtRestitle.getTypename());

		mHolder.tv_min_name.setText(bbtRestitle.getDescription());

		final String photo = bbtRestitle.getTypepic();

		// The image is requested again on every bind, so a recycled row switches to this item's
		// icon, or a placeholder, instead of keeping the previous one.
		ImageLoader.getInstance().displayImage(photo, mHolder.im_ico, options);
		
		return convertView;
	}

	/**
	 * Public and static, so the type can be named outside the adapter, and it holds no reference
	 * to the adapter instance.
	 */
	public static class Holder {

		TextView tv_name, tv_min_name;

		ImageView im_ico;
	}
}
