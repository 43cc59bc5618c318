/*
 * Shows BbtFeedback items in layout_item_exhort rows. The date view gets the spantime, the third
 * view shows "是" when getReply is non-empty and "否" otherwise, and the content view gets the
 * content, sent through a helper once it reaches 80 characters. addData appends items and
 * clearAdapter empties the list, and both call notifyDataSetChanged.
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
import com.bramero.app.model.BbtFeedback;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class ExhortAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtFeedback> bbtIntros = new ArrayList<BbtFeedback>();
	private DisplayImageOptions options;

	public ExhortAdapter(Context context) {
		super();
		this.mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/** 添加数据 */
	public void addData(ArrayList<BbtFeedback> bbtIntros) {
		// Copies the given elements onto the end. A null list throws NullPointerException.
		this.bbtIntros.addAll(bbtIntros);
		notifyDataSetChanged();
	}

	/** 清除数据 */
	public void clearAdapter() {
		this.bbtIntros.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and caches the three text views only when there is no row to recycle.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_exhort, null);
			holder.text_exhort_date = (TextView) convertView.findViewById(R.id.text_exhort_date);
			holder.text_exhort_content = (TextView) convertView.findViewById(R.id.text_exhort_content);
			holder.text_exhort_shenhei = (TextView) convertView.findViewById(R.id.text_exhort_shenhei);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtFeedback bbtIntro = getItem(position);
		String spantime = bbtIntro.getSpantime();
		
		if (StringUtil.isEmpty(spantime)) {
			// The text is cleared explicitly because a recycled row would otherwise still show the
			// previous item's dates.
			holder.text_exhort_date.setText("");
		} else {
			// A non-empty spantime is read as parts joined by 至. For example, "A至B" shows A on the
			// first line and B on the second, and anything after a second 至 is dropped; a spantime
			// without both parts is shown as it is.
			String []str = spantime.split("至");
			holder.text_exhort_date.setText(str.length < 2 ? spantime : str[0]+'\n'+str[1]);
		}
		// A non-empty reply shows "是", and an empty one shows "否".
		if (StringUtil.isEmpty(bbtIntro.getReply())) {
			holder.text_exhort_shenhei.setText("否");
		} else {
			holder.text_exhort_shenhei.setText("是");
		}
		String content = bbtIntro.getContent();
		if(!StringUtil.isEmpty(content)){
			// Content under 80 characters is shown as it is. At 80 or more it goes through
			// StringUtil.getConvert3gpString with 150 and "...". For example, a 79-character text
			// is shown whole, while an 80-character one is passed to the helper.
			if(content.length()<80){
				holder.text_exhort_content.setText(content);
			}else{
				holder.text_exhort_content.setText(StringUtil.getConvert3gpString(content, 150, "..."));
			}
		} else {
			// Empty content clears the view, so text from the row's earlier item is not left
			// behind.
			holder.text_exhort_content.setText("");
		}
		return convertView;
	}

	static class Holder {
		TextView text_exhort_date, text_exhort_content,text_exhort_shenhei;
	}
}
