/*
 * Shows a paged, pull-to-refresh list of BbtIntro items for the "ctitle" category, filtered by
 * class and fetched from HttpConstants.GET_INFO_CLASS. Users whose position differs from one fixed
 * value also get an add button and a tappable title that opens an ActionSheetDialog of classes.
 * initClass fills that sheet from HttpConstants.GET_CLASS, and picking an entry sets pubclass,
 * retitles the header and reloads from page 1. refresh() and loadMore() set the shared refresh and
 * pageNo fields before calling getInfoList. Its handler replaces or appends adapter data and
 * reports to the ZrcListView; pubclass, phone and position go with every list request.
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
import com.bramero.app.model.BbtClass;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.InfoClassListAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class InfoListClassActivity extends BaseActivity {
	private ZrcListView listView;
	private InfoClassListAdapter adapter;
	private int pageNo = 1;
	private int pageSize = 10;
	private ArrayList<BbtIntro> bbtIntros;
	private boolean refresh = false;
	private String ctitle;
	private String position;
	private ImageView btn_add;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	private String kid;
	/**
	 * Class filter sent with each list request. initData starts it as an empty string, and sheet
	 * entries set it to a class name or to one fixed label.
	 */
	private String pubclass;
	/**
	 * Created only in the branch of initData that also attaches the title click listener, which is
	 * the only caller of showClassDialog.
	 */
	private ActionSheetDialog actionSheet;
	private ColaProgress colaProgress;
	private String phone;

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
		// Fills the inherited txt_title field so that initData can later add the arrow and the
		// click handler to it.
		txt_title = (TextView) findViewById(R.id.txt_title);
		// The add button gets its icon here but stays hidden until initData checks the user's
		// position.
		btn_add = (ImageView) findViewById(R.id.btn_right);
		btn_add.setImageResource(R.drawable.ic_icon_add);
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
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
		adapter = new InfoClassListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// Unlike the list in InfoListAllActivity, this one opens the detail screen without
				// changing the item's count.
				BbtIntro bbtIntro = adapter.getItem(position);
				Intent intent = new Intent(mContext, InfoDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtIntro", bbtIntro);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with a true "fresh" extra reloads. The request code is not checked, so
		// results from the detail and publish screens are handled alike.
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
		getInfoList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		pageNo = pageNo + 1;
		getInfoList(pageNo, pageSize);
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		// Empty until a class is picked, so the refresh at the end of this method sends an empty
		// class filter.
		pubclass = "";
		phone = user.getPhone();
		ctitle = getIntent().getStringExtra("ctitle");
		setActionBarTitle(ctitle);
		// Only one ctitle value clears a tips_menu cache key, but the "action.refresh" broadcast
		// is sent for every category.
		if (ctitle.equals("作业通知")) {
			mCache.remove("tips_menu5");
		}
		sendBroadcast(new Intent("action.refresh"));
		if (!position.equals("家长")) {
			initClass();
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(InfoListClassActivity.this, InfoPublishClassActivity.class);
					intent.putExtra("ctitle", ctitle);
					startActivityForResult(intent, 0);
				}
			});
			// Puts the arrow drawable to the right of the title, beside the click handler that
			// opens the class sheet.
			txt_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popover_arrow_down, 0);
			txt_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showClassDialog();
				}
			});
		}
		// initClass's request is asynchronous, so this first load runs without waiting for the
		// class list to arrive.
		refresh();
	}

	private void initClass() {
		actionSheet = new ActionSheetDialog(this.mContext);
		actionSheet.builder();
		actionSheet.setTitle("请选择查看班级");
		// Only this position gets an extra first entry. Its label is sent as pubclass, and unlike
		// the class entries it leaves the title as ctitle alone.
		if (position.equals("园长")) {
			actionSheet.addSheetItem("全园", null, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					pubclass = "全园";
					txt_title.setText(ctitle);
					refresh();
				}
			});
		}
		asyncHttpClient.get(HttpConstants.GET_CLASS, HttpConstants.getClass(kid, position, phone),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null && responseData.getResultCode().equals("1")) {
							ArrayList<BbtClass> bbtClass = responseData.getResultValue().getBbtClass();
							// Adds one entry per returned class after the optional first entry.
							// Each listener captures its own final cname, so tapping the third
							// class entry sends that class's name.
							for (int i = 0; i < bbtClass.size(); i++) {
								final String cname = bbtClass.get(i).getCname();
								actionSheet.addSheetItem(cname, null, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										pubclass = cname;
										txt_title.setText(cname + " " + ctitle);
										refresh();
									}
								});
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// setSheetItems runs in onFinish, so the sheet is finalised after success
						// or failure. On failure it holds only the entry added before the request,
						// or none.
						actionSheet.setSheetItems();
					}

					// A failed class request changes nothing here; onFinish still finalises the
					// sheet.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}

				});
	}

	private void showClassDialog() {
		actionSheet.showView();
	}

	protected void getInfoList(int pageNo, int pageSize) {
		final boolean refresh = this.refresh;
		// With an empty adapter the request asks for page 1 and shows a ColaProgress dialog. Only
		// the parameter is reset; the pageNo field keeps its value.
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		// Captured so that onFinish dismisses the dialog current when this request began, even if
		// a later request replaces the field.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_INFO_CLASS, HttpConstants.getInfoClass(kid, ctitle, position, pubclass,
				phone, pageNo + "", pageSize + ""), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Only resultCode "1" counts as success. A null parse result or any other code
				// goes to the else branch.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					bbtIntros = responseData.getResultValue().getBbtIntro();
					// Uses the captured local flag, so a response applies the replace-or-append
					// mode of its own request rather than that of a newer one.
					if (refresh) {
						adapter.clearAdapter();
					}
					adapter.addData(bbtIntros);
					adapter.notifyDataSetChanged();
					// A refresh reports success to the header and calls startLoadMore. An append
					// only reports load-more success.
					if (refresh) {
						listView.setRefreshSuccess("加载成功");
						listView.startLoadMore();
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					// A rejected refresh empties the adapter, which makes onFinish show the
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
				// Runs after both success and failure, so the dialog dismissal and the empty-state
				// visibility are settled here.
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
				if (adapter.getCount() == 0) {
					layout_no_data.setVisibility(View.VISIBLE);
				} else {
					layout_no_data.setVisibility(View.GONE);
				}
				// An append with zero items stops load-more. For example, with 25 items and
				// pageSize 10, page 3 holds 5 items and page 4 returns none.
				if (!refresh && bbtIntros.size() == 0) {
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure keeps the current adapter contents and only updates the header
				// or footer state.
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					listView.stopLoadMore();
				}
			}
		});

	}
}
