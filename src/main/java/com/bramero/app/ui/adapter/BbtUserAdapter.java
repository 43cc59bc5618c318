/*
 * Lists users with the same row layout and holder fields as the teacher list, showing a name line
 * and an identity line for each user. Data comes in through addData and leaves through
 * clearAdapter, and each call is followed by a redraw. getView recycles rows through a Holder kept
 * in the view tag.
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
import com.bramero.app.model.BbtUser;
import com.bramero.app.ui.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtUserAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<BbtUser> bbtUsers = new ArrayList<BbtUser>();

	private DisplayImageOptions options;

	public BbtUserAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_user1)
				.showImageForEmptyUri(R.drawable.ic_default_user1)
				.showImageOnFail(R.drawable.ic_default_user1)
				.cacheOnDisc(true).build();
	}

	public void addData(ArrayList<BbtUser> bbtUsers) {
		// Appends only; the list keeps earlier batches until clearAdapter empties it.
		this.bbtUsers.addAll(bbtUsers);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtUsers.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtUsers.size();
	}

	@Override
	public BbtUser getItem(int position) {
		return bbtUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift when the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder comes back
		// from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_manage, null);
			holder.img_avater=(RoundImageView) convertView.findViewById(R.id.img_avater);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_class = (TextView) convertView.findViewById(R.id.txt_class);			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BbtUser bbtUser = getItem(position);
		
		// Two fields are joined with a single space, so name A and user B give 姓名：A B; by string
		// concatenation, a null field appears as the text null.
		holder.txt_name.setText("姓名：" + bbtUser.getName()+" "+bbtUser.getUser());
		// The identity line joins kname and the class the same way, with a space between them.
		holder.txt_class.setText("身份：" + bbtUser.getKname()+" "+bbtUser.getTclass());

		return convertView;
	}

	static class Holder {
		RoundImageView img_avater;
		TextView txt_name, txt_class;
	}
}
