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
 * Base of the pager tabs. The content is built lazily: onCreateViewLazy runs the first time the
 * tab is visible to the user, and onResumeLazy on each resume after that.
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected UserInfo user;
	protected ACache mCache;
	protected AsyncHttpClient asyncHttpClient;
	protected DisplayImageOptions options;
	private LayoutInflater inflater;
	private FrameLayout layout;
	private boolean isInit;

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
		isInit = false;
		if (getUserVisibleHint()) {
			isInit = true;
			onCreateViewLazy(savedInstanceState);
		}
		return layout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !isInit && layout != null) {
			isInit = true;
			onCreateViewLazy(null);
			if (isResumed()) {
				onResumeLazy();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isInit) {
			onResumeLazy();
		}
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
