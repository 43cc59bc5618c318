/*
 * Lists the children of the teacher's class, with pull-to-refresh and paged load-more. refresh()
 * resets to page 1 and replaces the rows, while loadMore() asks for the next page and appends it.
 * The shared refresh flag is copied when each request starts, so its callbacks know which mode
 * they serve. The add button and a row tap open the add and edit screens for a result, and a
 * RESULT_OK reply carrying "fresh" true reloads the list. After every request, a placeholder with
 * a retry button appears whenever the adapter is empty.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtChildren;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtChildrenAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 学生列表
 * 
 * 
 */
public class ManageTabChildrenActivity extends BaseFragment {

	private RelativeLayout rl_btn_add;
	private RelativeLayout layout_no_data, layout_no_data_btn;
	private ColaProgress colaProgress;
	private ZrcListView listView;

	private BbtChildrenAdapter adapter;

	// 老师
	private String kid, position, phone;
	// 班级
	private String key;

	private ArrayList<BbtChildren> bbtChildrens;

	/**
	 * Pages are 1-based with 10 items each, so page 1 holds items 1–10 and page 2 holds items
	 * 11–20.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set by refresh() and loadMore() just before each request; true means the reply replaces the
	 * list instead of extending it.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.common_listview);
		initView();
		initData();
	}

	@Override
	public void initView() {

		rl_btn_add = (RelativeLayout) findViewById(R.id.rl_btn_add);
		rl_btn_add.setVisibility(View.VISIBLE);
		rl_btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ManageChildrenAddActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		initListView();
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		// The class key is sent with each list request; setClass can replace it.
		key = user.getCclass();
		phone = user.getPhone();
		refresh();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the placeholder, then retries from page 1. onFinish shows the placeholder
				// again if the list is still empty.
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});

		listView = (ZrcListView) findViewById(R.id.listview1);

		// 设置下拉刷新的样式和监听
		SimpleHeader header = new SimpleHeader(mContext);
		listView.setHeadable(header);

		// 设置加载更多的样式和监听
		SimpleFooter footer = new SimpleFooter(mContext);
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		adapter = new BbtChildrenAdapter(mContext);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					final long id) {
				// The tapped child goes to the edit screen as a Serializable. Both the add and
				// edit screens use request code 0, and onActivityResult looks only at the result
				// code.
				BbtChildren bbtChildren = adapter.getItem(position);
				Intent intent = new Intent(mContext,
						ManageChildrenEditActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtChildren", bbtChildren);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Only a RESULT_OK return with "fresh" true reloads the list; any other return leaves
			// it as it is.
			Boolean fresh = data.getBooleanExtra("fresh", false);
			if (fresh) {
				refresh();
			}
			break;
		}
	}

	public void refresh() {
		refresh = true;
		pageNo = 1;
		getChilrenList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		// The page number is incremented before the request is sent, so the first load-more after
		// a refresh asks for page 2.
		pageNo++;
		getChilrenList(pageNo, pageSize);
	}

	protected void getChilrenList(int pageNo, int pageSize) {
		// Copied because a later refresh() or loadMore() may change the field before this reply
		// arrives. All callbacks below read this copy.
		final boolean refresh = this.refresh;
		// When the list is empty, the request asks for page 1 and a blocking progress dialog is
		// shown. Only this parameter changes here; the pageNo field keeps its value.
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_CHILDREN_LIST,
				HttpConstants.getChildrenList(kid, position, key, "", pageNo
						+ "", pageSize + ""), new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							bbtChildrens = responseData.getResultValue()
									.getBbtChildren();
							// A refresh drops the old rows before adding page 1, while a load-more
							// appends to them.
							if (refresh)
								adapter.clearAdapter();
							adapter.addData(bbtChildrens);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功");
								// After a successful refresh, the footer is switched back on so
								// that the next page can be loaded.
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							// A failure code on a refresh empties the list. On a load-more it only
							// stops the footer and keeps the rows already shown.
							if (refresh) {
								adapter.clearAdapter();
								listView.setRefreshFail("加载失败");
							} else {
								listView.stopLoadMore();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// An empty page during load-more means no further pages exist, so the
						// footer is stopped.
						if (!refresh && bbtChildrens.size() == 0) {
							listView.stopLoadMore();
						}
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure never clears rows; it only ends the pull-down or
						// footer animation.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}

				});
	}

	/**
	 * This only replaces the class key used by the next request; it does not reload the list.
	 */
	public void setClass(String pubclass) {
		key = pubclass;
	}
}
