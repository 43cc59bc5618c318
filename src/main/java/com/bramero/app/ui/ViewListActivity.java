/*
 * Shows a paged list of viewers for the item named by the "id" and "pubclass" extras, ten per
 * page. refresh() requests page 1 and replaces the adapter's contents, while loadMore() requests
 * the next page and appends to them. Both go through getViewList, whose handler chooses replace or
 * append from the refresh flag captured when the request was made. A no-data layout appears
 * whenever the adapter ends a request empty, and the action-bar button opens ViewNoListActivity
 * with the same id and pubclass.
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

public class ViewListActivity extends BaseActivity {
	private ZrcListView listView;
	private BbtViewerAdapter adapter;
	/**
	 * pageNo is 1-based and counts the pages requested so far; pageSize is sent with every
	 * request.
	 */
	private int pageNo = 1,
			pageSize = 10;
	private ArrayList<BbtViewer> bbtViewer;
	/**
	 * Mode of the latest request: true for a reload of page 1, false for appending the next page.
	 */
	private boolean refresh = false;
	private RelativeLayout layout_no_data,layout_no_data_btn;
	private TextView btn_right;
	
	private ColaProgress colaProgress;
	private String kid,id,type,ctitle,position,pubclass;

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
		setActionBarTitle("\u5df2\u8bfb\u5217\u8868");
		btn_right = (TextView) findViewById(R.id.txt_right);
		btn_right.setText("\u672a\u8bfb");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ViewNoListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("pubclass", pubclass);
				startActivity(intent);
			}
		});
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the no-data layout before retrying; onFinish shows it again if the retry
				// still brings nothing.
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
		// pull-to-refresh callback
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// load-more callback
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		
		adapter = new BbtViewerAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				
			}
		});
	}

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getViewList(pageNo, pageSize);
	}

	/**
	 * Advances before requesting: after a refresh pageNo is 1, so the first load-more asks for
	 * page 2 and the next for page 3.
	 */
	private void loadMore() {
		refresh = false;
		pageNo++;
		getViewList(pageNo, pageSize);
	}

	@Override
	public void initData() {
		kid = user.getKid();
		id = getIntent().getStringExtra("id");
		pubclass = getIntent().getStringExtra("pubclass");
		refresh();
	}

	protected void getViewList(int pageNo, int pageSize) {
		// Copied into a final local so the callbacks use this request's mode, even if a later
		// refresh or loadMore changes the field first.
		final boolean refresh = this.refresh;
		// With an empty list the request is forced to page 1 and a progress dialog is shown; only
		// the parameter changes, and the pageNo field keeps its value.
		if(adapter.getCount()==0){
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "\u52a0\u8f7d\u4e2d",
					true, true, null);
		}
		// Captured so the handler dismisses the dialog that was current at request time; with a
		// non-empty list no new dialog is made, so this is the one stored by an earlier request.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_VIEW,
				HttpConstants.getViewList(kid, id, pubclass, pageNo + "", pageSize + ""),
				new AsyncHttpResponseHandler() {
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
							bbtViewer = responseData.getResultValue().getBbtViewer();
							// The refresh flag this request was made with (by refresh() or
							// loadMore()) decides whether the response replaces the list or is
							// appended to it.
							if (refresh) {
								adapter.clearAdapter();
							}
							adapter.addData(bbtViewer);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("\u52a0\u8f7d\u6210\u529f");
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							// A failed refresh empties the list, so onFinish then shows the
							// no-data layout; a failed load-more only stops the footer and keeps
							// the rows already loaded.
							if (refresh) {
								adapter.clearAdapter();
								listView.setRefreshFail("\u52a0\u8f7d\u5931\u8d25");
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
						// onFinish runs after both onSuccess and onFailure, so the no-data layout
						// follows the adapter's state after every request.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// In load-more mode, a page with no rows stops further loading; bbtViewer
						// holds the list from the latest successful response.
						if (!refresh) {
							if (bbtViewer.size() == 0)
								listView.stopLoadMore();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure leaves the adapter unchanged in both modes.
						if (refresh) {
							listView.setRefreshFail("\u52a0\u8f7d\u5931\u8d25");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}
}
