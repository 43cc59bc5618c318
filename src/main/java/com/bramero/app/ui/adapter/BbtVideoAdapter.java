/*
 * Lists video entries with a thumbnail, a name and a status text. The mark flag, set through
 * setMark, switches all rows between showing each entry's own vmark status and a uniform offline
 * label. getView also writes the normalized status back into each item it binds. Data arrives
 * through addData and clearAdapter, and rows are recycled through a Holder in the view tag.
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
import com.bramero.app.model.BbtVideoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtVideoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BbtVideoList> bbtVideos = new ArrayList<BbtVideoList>();
	private DisplayImageOptions options;
    /**
     * Defaults to true, so each row shows its item's own status until setMark(false) is called.
     */
    private  Boolean mark=true;
	public BbtVideoAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error)
				.cacheOnDisc(true).build();
	}

	public void addData(ArrayList<BbtVideoList> bbtVideos) {
		this.bbtVideos.addAll(bbtVideos);
		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their old labels until
	 * the list redraws for another reason.
	 */
	public void setMark(Boolean mark) {
		this.mark=mark;
	}

	public void clearAdapter() {
		bbtVideos.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtVideos.size();
	}

	@Override
	public BbtVideoList getItem(int position) {
		return bbtVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_video, null);
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.img_status);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_mark = (TextView) convertView
					.findViewById(R.id.txt_mark);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		BbtVideoList bbtVideo = getItem(position);
		// Thumbnails are cached on disk only; the loading and error drawables cover the fetch and
		// any failure.
		ImageLoader.getInstance().displayImage(bbtVideo.getVpic(),
				holder.img_status, options);
		holder.txt_title.setText(bbtVideo.getVname());
		// With mark on, vmark "1", "2" and "3" keep their value and select online, outside open
		// hours and expired; any other value is rewritten to "0" and shown as not open, so "5"
		// becomes "0".
		if(mark){
			String vmark=bbtVideo.getVmark();
			// equals is called on vmark, so each item must carry a non-null vmark whenever mark is
			// on.
			if(vmark.equals("1")){				
				bbtVideo.setVmark("1");
				holder.txt_mark.setText("在线");
			}else if(vmark.equals("2")){
				bbtVideo.setVmark("2");
				holder.txt_mark.setText("不在开放时间段");
			}else if(vmark.equals("3")){
				bbtVideo.setVmark("3");
				holder.txt_mark.setText("已过期");
			}else{
				bbtVideo.setVmark("0");
				holder.txt_mark.setText("未开放");
			} 
		}else{
			// With mark off, every bound item's vmark is overwritten with "0", so if mark is
			// turned back on these items then show as not open rather than with their earlier
			// status.
			bbtVideo.setVmark("0");
			holder.txt_mark.setText("离线");
		}
		return convertView;
	}

	static class Holder {
		ImageView img_status;
		TextView txt_title, txt_mark;
	}
}
