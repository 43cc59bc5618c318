/*
 * Shows a paged, pull-to-refresh list of resources for the category named by the "ctitle" extra,
 * loaded from GET_RESOURCE pageSize items at a time. Refresh resets pageNo to 1 and replaces the
 * adapter's data; load-more increments pageNo and appends. Both call getRescour, whose callbacks
 * report back to the list's header or footer and show or hide the no-data layout. Tapping a row
 * opens ResourDetailActivity with that row's BbtResource.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtResource;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.ResourceAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ResourListActivity extends BaseActivity {

	private TextView txt_title;
	private ZrcListView listView;
	private ResourceAdapter adapter;
	/**
	 * pageNo is 1-based and is advanced only by loadMore and reset only by refresh.
	 */
	private int pageNo = 1, pageSize = 10;
	private String ctitle;
	private boolean lock = false;
	/**
	 * Mode of the most recent request; refresh and loadMore set it just before calling getRescour.
	 */
	private boolean refresh = false;
	/**
	 * Holds the page from the last successful response; onFinish reads its size to decide whether
	 * to stop load-more.
	 */
	ArrayList<BbtResource> bbtresources;
	private RelativeLayout layout_no_data, layout_no_data_btn;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		ctitle = intent.getStringExtra("ctitle");
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(ctitle);
		btn_back=(ImageView) findViewById(R.id.btn_left);		
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {			
				finish();
			}
		});
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		// The retry button hides the empty view and starts a refresh.
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		adapter = new ResourceAdapter(this);
		listView.setAdapter(adapter);
		// This is the only trigger for the first page; initData makes no request.
		listView.refresh(); // 主动下拉刷新
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
					@Override
					public void onItemClick(ZrcListView parent, View view,
							int position, long id) {
							// The row's object goes under "bbtRes", the key ResourDetailActivity
							// reads in its initData.
							BbtResource bbtRes = adapter.getItem(position);
							Intent intent = new Intent();
							intent.setClass(ResourListActivity.this,ResourDetailActivity.class);
							Bundle mBundle=new Bundle();
							mBundle.putSerializable("bbtRes", bbtRes);
							intent.putExtras(mBundle);
							startActivity(intent);
					}
				});

	}

	private void refresh() {
		// The flag is kept with the request, so it decides whether its response clears the adapter
		// or is appended to it.
		refresh = true;
		pageNo = 1;
		getRescour(ctitle, pageNo, pageSize);
	}

	/**
	 * Example: after the first page, pageNo goes from 1 to 2, so page 2 is requested.
	 */
	private void loadMore() {
		refresh = false;
		pageNo++;
		getRescour(ctitle, pageNo, pageSize);
	}

	@Override
	public void initData() {
		// Removes the cached entry under this key each time the screen is created.
		mCache.remove("tips_menu1");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取资源列表
	 */
	private void getRescour(String title,int step,int size) {
		final boolean refresh = this.refresh;
		// An empty adapter always asks for page 1. Example: after a failed refresh clears the
		// list, a load-more with pageNo 3 still sends "1".
		String stepStr = (adapter.getCount() == 0 ? 1 : step) + "";
		String sizeStr = size + "";
		asyncHttpClient.get(HttpConstants.GET_RESOURCE, HttpConstants.getResource(title, stepStr, sizeStr),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
							String result = new String(responseBody);
							ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
							// Only a result code of "1" counts as data; any other code, or a body
							// that did not parse, takes the else branch.
							if (responseData != null&& responseData.getResultCode().equals("1")) {
								bbtresources = responseData.getResultValue().getBbtResource();
								// Only a refresh replaces the existing rows; load-more appends the
								// page below them.
								if (refresh) {
									adapter.clearAdapter();
								}
								adapter.addData(bbtresources);
								adapter.notifyDataSetChanged();
								if (refresh) {
									listView.setRefreshSuccess("加载成功");
									// Load-more is switched on again after each successful
									// refresh, because the branches below and onFinish can stop
									// it.
									listView.startLoadMore();// 开启LoadingMore功能
								} else {
									listView.setLoadMoreSuccess();
								}
							} else {
								// A refresh with a bad result code empties the list, so onFinish
								// shows the no-data layout; a load-more keeps the rows and stops
								// loading more.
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
						// onFinish runs after the success or failure handler, so the count here
						// already reflects any clear or append.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// An empty page on load-more means the end of the data. Example: with 20
						// items and size 10, page 3 returns none and load-more stops.
						if (!refresh && bbtresources.size() == 0) {
							listView.stopLoadMore();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network failure the adapter is left as it was, and only the header
						// or footer state changes.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}

}
