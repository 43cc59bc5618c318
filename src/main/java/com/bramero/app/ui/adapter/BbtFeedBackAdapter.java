/*
 * Backs a list of feedback entries: callers append batches with addData or empty the list with
 * clearAdapter, and both ask the attached list view to redraw. getView fills each row with the
 * publish time, the content, a poster line and a reply-status badge. Each row caches its text
 * views in a Holder stored as the view tag, so inflation and id lookups happen only when the list
 * has no row to reuse.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtFeedback;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtFeedBackAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Grows only through addData and is emptied only by clearAdapter; getItem indexes straight
	 * into it, so positions must be below getCount().
	 */
	private ArrayList<BbtFeedback> bbtIntros=new ArrayList<BbtFeedback>();
	private DisplayImageOptions options;

	public  BbtFeedBackAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Appends rather than replaces, so paged loading can add page after page; call clearAdapter
	 * first to reload from scratch.
	 */
	public void addData(ArrayList<BbtFeedback> bbtIntros){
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
	public BbtFeedback getItem(int position) {
		return bbtIntros.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same id can refer to a different entry after the list is
		// cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_feedback, null);
			holder.txt_mark = (TextView) convertView.findViewById(R.id.txt_mark);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_spantime = (TextView) convertView.findViewById(R.id.txt_spantime);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BbtFeedback bbtIntro = getItem(position);
		holder.txt_date.setText(bbtIntro.getPubtime());
		// This text is overwritten just below in both branches; the span time only decides which
		// label format is used.
		holder.txt_spantime.setText(bbtIntro.getSpantime());
		holder.txt_content.setText(bbtIntro.getContent());
		
		
		// A non-empty span time marks a leave request, shown with the requester's class and user;
		// otherwise the row is a plain message that shows only the poster.
		if(!StringUtil.isEmpty(bbtIntro.getSpantime())){
			holder.txt_spantime.setText("请假人：" + bbtIntro.getPubclass() + " " + bbtIntro.getPubuser());
		}else{
			holder.txt_spantime.setText("留言人：" + bbtIntro.getPubuser());
		}
		
		// Both branches set the text and the background, so a recycled row never keeps the
		// previous item's badge. An empty reply gives the not-replied label and a non-empty reply
		// gives the replied label.
		if(StringUtil.isEmpty(bbtIntro.getReply())){
			holder.txt_mark.setText("未回复");
			holder.txt_mark.setBackgroundColor(Color.parseColor("#FF5151"));			
		}else{
			holder.txt_mark.setText("已回复");
			holder.txt_mark.setBackgroundColor(Color.parseColor("#00aeed"));	
		}

		return convertView;
	}

	static class Holder {
		TextView txt_mark, txt_content, txt_spantime, txt_date;
	}
}
