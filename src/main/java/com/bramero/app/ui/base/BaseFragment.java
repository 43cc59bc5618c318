package com.bramero.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramero.app.model.UserInfo;
import com.bramero.app.util.ACache;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base of the pager tabs: onCreateViewLazy builds the content when the pager creates the tab (so each
 * tab that is destroyed was built), and onResumeLazy runs on each resume.
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected UserInfo user;
	protected ACache mCache;
	protected AsyncHttpClient asyncHttpClient;
	protected DisplayImageOptions options;
	private LayoutInflater inflater;
	private FrameLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mCache = ACache.get(mContext);
		asyncHttpClient = new AsyncHttpClient();
		options = BaseActivity.imageOptions();
		initUserOption();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		layout = new FrameLayout(mContext);
		onCreateViewLazy(savedInstanceState);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeLazy();
	}

	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	protected void onResumeLazy() {
	}

	public void setContentView(int layoutResID) {
		inflater.inflate(layoutResID, layout, true);
	}

	public View findViewById(int id) {
		return layout.findViewById(id);
	}

	/**
	 * Reloads the user from the "userinfo" cache entry.
	 */
	public void initUserOption() {
		user = (UserInfo) mCache.getAsObject("userinfo");
	}

	public abstract void initView();

	public abstract void initData();
}
