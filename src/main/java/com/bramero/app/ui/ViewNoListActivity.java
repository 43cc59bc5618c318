/*
 * Pages through a list of viewers from GET_VIEW_NO into a pull-to-refresh ZrcListView. refresh
 * goes back to page 1 and replaces the rows, and loadMore moves to the next page and appends. Both
 * set the shared refresh flag before calling getViewList, which takes a snapshot of it so each
 * response is handled as the kind of request that sent it. An empty list shows a no-data panel
 * whose button starts a new refresh. kid comes from the logged-in user, while id and pubclass come
 * from the intent.
 */
package com.bramero.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtViewer;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtViewerAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 未读列表：GET_VIEW_NO，参数同已读列表
 */
public class ViewNoListActivity extends BaseActivity {
	private ZrcListView listView;
	private BbtViewerAdapter adapter;
	/**
	 * pageNo is the last page asked for and is advanced by loadMore before each request. With
	 * pageSize 10, pages 1, 2 and 3 each ask for ten rows.
	 */
	private int pageNo = 1,
			pageSize = 10;
	private ArrayList<BbtViewer> bbtViewer;
	/**
	 * True while the newest request is a refresh. getViewList reads it once per request.
	 */
	private boolean refresh = false;
	private RelativeLayout layout_no_data,layout_no_data_btn;
	
	private ColaProgress colaProgress;
	private String kid,id,pubclass;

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
		showLeftIcon();
		setActionBarTitle("未读列表");
		initListView();
	}

	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel before reloading. onFinish shows it again if the reload still
				// yields no rows.
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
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
		
		adapter = new BbtViewerAdapter(this);
		listView.setAdapter(adapter);
	}

	private void refresh() {
		refresh = true;
		// A refresh always restarts at page 1, whatever page load-more had reached.
		pageNo = 1;
		getViewList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		// Advanced before the request. Example: after page 1 has loaded, pageNo becomes 2 and page
		// 2 is requested.
		pageNo++;
		getViewList(pageNo, pageSize);
	}

	@Override
	public void initData() {
		kid = user.getKid();
		id = getIntent().getStringExtra("id");
		pubclass = getIntent().getStringExtra("pubclass");
		// Must run after initView, because refresh goes through getViewList, which uses adapter
		// and listView.
		refresh();
	}

	protected void getViewList(int pageNo, int pageSize) {
		// Snapshot of the flag, so a later refresh or loadMore that flips the field cannot change
		// how this response is handled.
		final boolean refresh = this.refresh;
		// With no rows shown yet, this call requests page 1 whatever it was passed and shows a
		// loading dialog. Later pages rely on the list's own footer instead.
		if(adapter.getCount()==0){
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中",
					true, true, null);
		}
		// Captured so this request's callback dismisses the dialog that was current when the
		// request was sent.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_VIEW_NO,
				HttpConstants.getViewList(kid, id, pubclass, pageNo + "", pageSize + ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);

						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							// Kept in the field so onFinish can see how many rows the last
							// successful page returned.
							bbtViewer = responseData.getResultValue().getBbtViewer();
							if (refresh) {
								// A refresh clears the old rows before adding, so the first page
								// replaces rather than extends them.
								adapter.clearAdapter();
							}
							adapter.addData(bbtViewer);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功");
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							if (refresh) {
								// A failed refresh empties the list, so onFinish then shows the
								// no-data panel.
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
						if(colaProgress!=null){
							colaProgress.dismiss();
						}
						// onFinish runs after success or failure, so the panel reflects the final
						// row count either way.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// A load-more whose page came back empty stops further paging. Example:
						// two full pages of 10, then page 3 returns 0 rows, so load-more ends.
						if (!refresh) {
							if (bbtViewer.size() == 0)
								listView.stopLoadMore();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}
}
