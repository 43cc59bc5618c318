/*
 * Fragment that loads the whole resource-title list for the user's kid and position from
 * GET_RES_TITLE, with no paging, replacing the adapter contents on each load. Pull-to-refresh and
 * the empty-view button both call getInfoList through refresh. Tapping an item with a url opens it
 * in WebViewActivity; an item without one opens ResourListActivity for its type name.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtRestitle;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtRestitleAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class TabDiscoverActivity extends BaseFragment {

	private ZrcListView listView;
	private BbtRestitleAdapter adapter;
	private ArrayList<BbtRestitle> bbtRestitles;
	private TextView txt_title;

	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	/**
	 * Taken from the user in initData and sent with every request.
	 */
	private String kid, position;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.activity_info);
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("发现");
		initListView();
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		refresh();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		listView = (ZrcListView) findViewById(R.id.listview1);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		adapter = new BbtRestitleAdapter(mContext);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// The item's url chooses the screen: when StringUtil.isEmpty reports it empty, the
				// type name goes to the resource list; otherwise the title and url go to the web
				// view.
				BbtRestitle bbtRestitle = adapter.getItem(position);
				if (StringUtil.isEmpty(bbtRestitle.getUrl())) {
					getInfo(bbtRestitle.getTypename());
				} else {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("title", bbtRestitle.getTypename());
					intent.putExtra("url", bbtRestitle.getUrl());
					startActivity(intent);
				}

			}
		});
	}

	private void refresh() {
		getInfoList();
	}

	public void getInfoList() {
		asyncHttpClient.get(HttpConstants.GET_RES_TITLE,
				HttpConstants.getResTitle(kid, position),
				new AsyncHttpResponseHandler() {
					private ColaProgress colaProgress;

					@Override
					public void onStart() {
						super.onStart();
						// A new progress dialog is created for every request, and its onFinish
						// dismisses it.
						colaProgress = ColaProgress.show(mContext, "加载中",
								true, true, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);

						ResponseData responseData = GsonUtil
								.fromJson(result, ResponseData.class);

						// A response other than "1" clears the list. A network failure only marks
						// the refresh as failed and keeps the previous items.
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							bbtRestitles = responseData.getResultValue()
									.getBbtRestitle();
							adapter.clearAdapter();
							adapter.addData(bbtRestitles);
							adapter.notifyDataSetChanged();
							listView.setRefreshSuccess("加载成功");
						} else {
							adapter.clearAdapter();
							listView.setRefreshFail("加载失败");
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();

						if (colaProgress != null) {
							colaProgress.dismiss();
						}

						// Runs after success and failure alike, so the empty view is shown
						// whenever no items remain.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						listView.setRefreshFail("加载失败");

					}

				});
	}

	/**
	 * Passes the type name to ResourListActivity under the "ctitle" extra.
	 */
	public void getInfo(String ctitle) {
		Intent intent = new Intent();
		intent.setClass(mContext, ResourListActivity.class);
		intent.putExtra("ctitle", ctitle);
		startActivity(intent);
	}

}
