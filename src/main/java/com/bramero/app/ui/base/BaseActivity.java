package com.bramero.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.UserInfo;
import com.bramero.app.preference.SharedPreference;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.util.ACache;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Base of the screens: the signed-in user from the cache, the http client, the image options and
 * the shared title bar (common_head_view).
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected UserInfo user;
	protected ACache mCache;
	protected AsyncHttpClient asyncHttpClient;
	protected DisplayImageOptions options;
	protected SharedPreference preference;
	protected TextView txt_title;
	protected ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mCache = ACache.get(mContext);
		asyncHttpClient = new AsyncHttpClient();
		preference = SharedPreference.getInstance(mContext);
		options = imageOptions();
		initUserOption();
	}

	static DisplayImageOptions imageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Binds the title bar; both views stay null on a layout without it.
	 */
	public void initActionBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_back = (ImageView) findViewById(R.id.btn_left);
	}

	public void showLeftIcon() {
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setActionBarTitle(String title) {
		txt_title.setText(title);
	}

	/**
	 * Reloads the user from the "userinfo" cache entry.
	 */
	public void initUserOption() {
		user = (UserInfo) mCache.getAsObject("userinfo");
	}

	public abstract void initView();

	public abstract void initData();

	/**
	 * Opens the preview for a result (request code 300); the preview returns "position".
	 */
	public void openPhotoPreview(Activity activity, int position, ArrayList<String> photos, int type) {
		Intent intent = new Intent(activity, PhotoPreviewActivity.class);
		intent.putExtra("PhotoList", photos);
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, 300);
	}
}
