/*
 * Shows a paged, pull-to-refresh list of BbtIntro items for the category named by the "ctitle"
 * extra, fetching each page from HttpConstants.GET_INFO. onCreate calls initActionBar, initView
 * and initData in that order, so the list view and adapter exist before initData starts the first
 * load. refresh() and loadMore() set the shared refresh and pageNo fields and then call getInfo.
 * Its response handler either replaces or appends the adapter data and reports the result to the
 * ZrcListView. Tapping an item opens InfoDetailActivity, and a returned true "fresh" extra reloads
 * from page 1.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.InfoListAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class InfoListAllActivity extends BaseActivity {
	private ZrcListView listView;
	private InfoListAdapter adapter;
	/**
	 * Page last requested. refresh() resets it to 1 and loadMore() increments it, so after a first
	 * load and two load-mores it is 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Items from the latest successful response. onFinish reads their size to decide whether
	 * load-more should stop.
	 */
	private ArrayList<BbtIntro> bbtIntros;
	/**
	 * Mode of the next request: true replaces the list and false appends to it. getInfo copies it
	 * into a final local so each response keeps the mode it was sent with.
	 */
	private boolean refresh = false;
	private String ctitle;
	private String position;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	private ImageView btn_add;
	private ColaProgress colaProgress;
	private String kid;
	private String pubclass;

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
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		// Retry button on the empty-state view: hides that view and reloads from page 1.
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		final SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		final SimpleFooter footer = new SimpleFooter(this);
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
		adapter = new InfoListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				BbtIntro bbtIntro = adapter.getItem(position);
				// Raises the item's count locally before it is handed to the detail screen.
				// parseInt throws NumberFormatException if getSum is not a decimal integer.
				bbtIntro.setSum(String.valueOf(Integer.parseInt(bbtIntro.getSum()) + 1));
				Intent intent = new Intent(mContext, InfoDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtIntro", bbtIntro);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the detail and publish screens return here with request code 0. Only RESULT_OK with
		// a true "fresh" extra triggers a reload.
		switch (resultCode) {
		case RESULT_OK:
			Boolean fresh = data.getBooleanExtra("fresh", false);
			if (fresh) {
				refresh();
			}
			break;
		}
	}

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getInfo(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		pageNo = pageNo + 1;
		getInfo(pageNo, pageSize);
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		ctitle = getIntent().getStringExtra("ctitle");
		// Opening one of these three categories removes its matching tips_menu cache key. The
		// "action.refresh" broadcast is then sent for every category.
		if (ctitle.equals("园所简介")) {
			mCache.remove("tips_menu3");
		} else if (ctitle.equals("园所动态")) {
			mCache.remove("tips_menu4");
		} else if (ctitle.equals("天天食谱")) {
			mCache.remove("tips_menu2");
		}
		sendBroadcast(new Intent("action.refresh"));
		// One ctitle value gets a different action bar title, but the unchanged ctitle is still
		// what is sent to the server.
		setActionBarTitle(ctitle.equals("天天食谱") ? "食安食谱" : ctitle);
		// Only users with this position get the add button, which opens InfoPublishAllActivity for
		// the same ctitle.
		if (position.equals("园长")) {
			btn_add = (ImageView) findViewById(R.id.btn_right);
			btn_add.setImageResource(R.drawable.ic_icon_add);
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, InfoPublishAllActivity.class);
					intent.putExtra("ctitle", ctitle);
					startActivityForResult(intent, 0);
				}
			});
		}
		refresh();
	}

	protected void getInfo(int pageNo, int pageSize) {
		final boolean refresh = this.refresh;
		// With an empty adapter the request always asks for page 1 and shows a ColaProgress
		// dialog. Only the parameter is reset here; the pageNo field keeps its value.
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		// Captured so that onFinish dismisses the dialog that was current when this request began,
		// even if a later request replaces the field.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_INFO, HttpConstants.getInfo(kid, ctitle, position, pageNo + "", pageSize
				+ ""), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Only resultCode "1" counts as success. A null parse result or any other code
				// takes the else branch.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					bbtIntros = responseData.getResultValue().getBbtIntro();
					// refresh is the flag this request was made with, not that of a later
					// refresh() or loadMore() call.
					if (refresh) {
						adapter.clearAdapter();
					}
					adapter.addData(bbtIntros);
					adapter.notifyDataSetChanged();
					// A refresh reports success to the header and calls startLoadMore on the list.
					// An append only reports load-more success.
					if (refresh) {
						listView.setRefreshSuccess("加载成功");
						listView.startLoadMore();
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					// A rejected refresh empties the adapter, so onFinish then shows the
					// empty-state view.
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
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
				if (adapter.getCount() == 0) {
					layout_no_data.setVisibility(View.VISIBLE);
				} else {
					layout_no_data.setVisibility(View.GONE);
				}
				// An append that returned zero items stops load-more. For example, with 30 items
				// and pageSize 10, pages 1 to 3 are full and page 4 comes back empty.
				if (!refresh && bbtIntros.size() == 0) {
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure leaves the adapter contents as they were. The non-"1" branch,
				// by contrast, clears them on refresh.
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					listView.stopLoadMore();
				}
			}
		});

	}
}
