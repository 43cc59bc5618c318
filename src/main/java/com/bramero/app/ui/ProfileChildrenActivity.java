/*
 * Shows a paged, pull-to-refresh list of children fetched from the server, and lets users who are
 * not in the 家长 position pick the class the list is filtered by. onCreate wires the views, then
 * initData reads the user's kid, position and phone, sets the starting class filter and fires the
 * first refresh, while initClass fills an action sheet with the classes returned by a second
 * request. refresh and loadMore set the shared pageNo and refresh fields before calling
 * getChildrenList, whose callbacks merge each page into the adapter and drive the list's refresh
 * and load-more states. Tapping a child opens ProfilelistActivity with that child's cno and cname.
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
import com.bramero.app.model.BbtChildren;
import com.bramero.app.model.BbtClass;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtChildrenAdapter;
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

public class ProfileChildrenActivity extends BaseActivity {

	private RelativeLayout layout_no_data, layout_no_data_btn;
	private BbtChildrenAdapter adapter;
	private ZrcListView listView;
	/**
	 * Page number sent with the next request; refresh resets it to 1 and loadMore increments it,
	 * so after one refresh and two load-mores it is 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True when the latest request replaces the list (refresh), false when it appends a page
	 * (loadMore).
	 */
	private Boolean refresh = false;
	private ColaProgress colaProgress;
	/**
	 * The last page received in onSuccess; onFinish checks its size to stop load-more when a page
	 * comes back empty.
	 */
	private ArrayList<BbtChildren> bbtChildren;

	private String position;
	private String kid;
	private String search;
	/**
	 * Class filter sent with every list request; set in initData and replaced by whichever class
	 * is chosen in the action sheet.
	 */
	private String pubclass;
	private String phone;
	private ActionSheetDialog actionSheet;
	private ImageView btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// Order matters: initData uses btn_right from initView, refresh needs the adapter created
		// in initListView, and initClass reads the position, kid and phone set by initData.
		initActionBar();
		initView();
		initData();
		initClass();
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		phone = user.getPhone();
		mCache.remove("tips_menu6");
		// The 家长 position filters by getCardno and gets no class button; any other position
		// filters by getCclass and gets the button that opens the class sheet.
		if (position.equals("家长")) {
			pubclass = user.getCardno();
		} else {
			pubclass = user.getCclass();
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showClassDialog();
				}
			});
		}
		// Loads the first page as soon as the filter is known.
		refresh();
	}

	@Override
	public void initView() {
		setActionBarTitle("请选择学生查看");
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.ic_icon_list);
		showLeftIcon();
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		// The empty-state button hides the placeholder and asks the list itself to refresh, so the
		// reload goes through the list's refresh handling.
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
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
		adapter = new BbtChildrenAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// position here is the tapped row index from the listener's parameter, which
				// shadows the position field.
				BbtChildren bbtChildren = adapter.getItem(position);
				Intent intent = new Intent(ProfileChildrenActivity.this,
						ProfilelistActivity.class);
				intent.putExtra("cno", bbtChildren.getCno());
				intent.putExtra("cname", bbtChildren.getCname());
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the class picker once; classes are added as the request returns, and setSheetItems
	 * runs in onFinish so the sheet is laid out whether the request succeeds or fails. For the 园长
	 * position a 全园 item comes first, ahead of the server's classes.
	 */
	private void initClass() {
		actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder();
		actionSheet.setTitle("请选择查看班级");
		if (position.equals("园长")) {
			actionSheet.addSheetItem("全园", null,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							pubclass = "全园";
							refresh();
						}
					});
		}
		asyncHttpClient.get(HttpConstants.GET_CLASS,
				HttpConstants.getClass(kid, position, phone),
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
							ArrayList<BbtClass> bbtClass = responseData
									.getResultValue().getBbtClass();
							for (int i = 0; i < bbtClass.size(); i++) {
								// A final copy per class, so each item's listener keeps its own
								// name; choosing one sets pubclass and reloads from page 1.
								final String cname = bbtClass.get(i).getCname();
								actionSheet.addSheetItem(cname, null,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												pubclass = cname;
												refresh();
											}
										});
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						actionSheet.setSheetItems();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	private void showClassDialog() {
		actionSheet.showView();
	}

	/**
	 * Resets to page 1 so the response replaces the current rows.
	 */
	private void refresh() {
		refresh = true;
		pageNo = 1;
		getChildrenList(pageNo, pageSize);
	}

	/**
	 * The page is advanced before the request is made, e.g. from 1 to 2.
	 */
	private void loadMore() {
		refresh = false;
		pageNo++;
		getChildrenList(pageNo, pageSize);
	}

	protected void getChildrenList(int pageNo, int pageSize) {
		final Boolean refresh = this.refresh;
		// While the adapter is empty the request always asks for page 1 and shows a progress
		// dialog; only the parameter is reset, not the field, so a load-more on an empty list
		// leaves the field at 2 but sends page 1.
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress
					.show(mContext, "加载中", true, true, null);
		}
		// Captured for the callbacks, which can only read effectively final locals.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_CHILDREN_LIST,
				HttpConstants.getChildrenList(kid, position, pubclass, search,
						pageNo + "", pageSize + ""),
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
						// Result code "1" marks success; anything else is handled like a failed
						// page.
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							bbtChildren = responseData.getResultValue()
									.getBbtChildren();
							// The refresh flag is the one this request was made with, so a refresh or
							// load-more started in between leaves how this page is merged alone.
							if (refresh) {
								adapter.clearAdapter();
							}
							adapter.addData(bbtChildren);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功");
								// After a successful refresh the list is told to start load-more,
								// so the next page follows.
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							// A failed refresh empties the list, so onFinish then shows the
							// no-data layout; a failed load-more keeps the rows already shown.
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
						// The placeholder's visibility follows the adapter count after every
						// response, success or failure.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// An empty load-more page means there is nothing further, so load-more is
						// stopped.
						if (!refresh && bbtChildren.size() == 0) {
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
