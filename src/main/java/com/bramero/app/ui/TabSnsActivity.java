/*
 * Shows a paged class feed in a pull-to-refresh list, optionally filtered by a class chosen from
 * an action sheet. onCreateViewLazy runs initView (list setup), then initData (reads user fields,
 * shows the add and filter buttons for non-"家长" positions, and loads the first page), then
 * initClass (builds the class sheet and fetches the class names). refresh and loadMore set the
 * shared refresh flag and pageNo before calling getInfoList. getInfoList copies that flag and the
 * progress dialog into finals, so its callbacks act on the state from the moment the request
 * began. A RESULT_OK result carrying "fresh" reloads the list from page 1.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.bramero.app.ui.adapter.SnsListAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class TabSnsActivity extends BaseFragment {

	private SnsListAdapter adapter;

	private View listViewHead;
	/**
	 * 1-based page number: refresh resets it to 1 and loadMore increments it before each request.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True while the latest request was a refresh. getInfoList copies it so a later call cannot
	 * change how an earlier response is handled.
	 */
	private boolean refresh = false;
	private ZrcListView listView;

	private ImageView btn_left;
	private ImageView btn_add;
	private TextView txt_title;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;

	private String kid;
	private String position;
	/**
	 * Class filter sent with each feed request. It starts empty (no class chosen), and becomes
	 * "全园" or a class name from the sheet.
	 */
	private String pubclass;
	private String phone;
	private String ctitle;

	/**
	 * Holds the items of the last successful page. onFinish checks its size to decide whether to
	 * stop load-more.
	 */
	private ArrayList<BbtIntro> bbtIntros;
	private ColaProgress colaProgress;

	private ActionSheetDialog actionSheet;

	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.activity_sns);
		initView();
		initData();
		initClass();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("班级圈");
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.ic_icon_list);
		btn_add = (ImageView) findViewById(R.id.btn_right);
		btn_add.setImageResource(R.drawable.ic_icon_add);
		initListView();
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		pubclass = "";
		phone = user.getPhone();
		ctitle = "班级圈";
		// Only positions other than "家长" get the publish and class-filter buttons. position must
		// be non-null here because equals is called on it.
		if (!position.equals("家长")) {
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, InfoPublishClassActivity.class);
					intent.putExtra("ctitle", ctitle);
					startActivityForResult(intent, 0);
				}
			});

			btn_left.setVisibility(View.VISIBLE);
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showClassDialog();
				}
			});
		}
		// The first page loads here. The list and adapter already exist because initView ran
		// first.
		refresh();
	}

	/**
	 * Must run after initData, because it reads position, kid and phone. For "园长" a "全园" item is
	 * added first; the class names returned by the server are appended after it.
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
							txt_title.setText("班级圈");
							refresh();
						}
					});
		}
		asyncHttpClient.get(HttpConstants.GET_CLASS,
				HttpConstants.getClass(kid, position, phone),
				new AsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil
								.fromJson(result, ResponseData.class);
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							ArrayList<BbtClass> bbtClass = responseData
									.getResultValue().getBbtClass();
							for (int i = 0; i < bbtClass.size(); i++) {
								// Copied into a final per iteration, so each sheet item sets its
								// own class name as the filter and title.
								final String cname = bbtClass.get(i).getCname();
								actionSheet.addSheetItem(cname, null,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												pubclass = cname;
												txt_title.setText(cname + " 班级圈");
												refresh();
											}
										});
							}
						}
					}

					public void onFinish() {
						super.onFinish();
						// Runs in onFinish, so the sheet is finalized on both success and failure.
						// On failure it holds only the "全园" item, or no items for other positions.
						actionSheet.setSheetItems();
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	private void showClassDialog() {
		actionSheet.showView();
	}

	/**
	 * Offers a photo or text post. Only the photo option passes isPhoto=true. Both use
	 * startActivity, so their results never reach onActivityResult.
	 */
	private void showItemDialog() {
		new ActionSheetDialog(mContext)
				.builder()
				.addSheetItem("照片", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								InfoPublishClassActivity.class);
						intent.putExtra("ctitle", ctitle);
						intent.putExtra("isPhoto", true);
						startActivity(intent);
					}
				})
				.addSheetItem("文字", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								InfoPublishClassActivity.class);
						intent.putExtra("ctitle", ctitle);
						startActivity(intent);
					}
				}).show();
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
		// 下拉刷新样式
		SimpleHeader header = new SimpleHeader(mContext);

		// This header view occupies list position 0, which shifts every feed item position by one
		// in the click handler.
		listViewHead = View.inflate(mContext, R.layout.common_head_list, null);
		listView.addHeaderView(listViewHead);

		listView.setHeadable(header);

		// 加载更多样式
		SimpleFooter footer = new SimpleFooter(mContext);
		listView.setFootable(footer);

		// 设置列表项出现动画
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉监听
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多监听
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		adapter = new SnsListAdapter(mContext);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				if (position != 0) {
					// Position 0 is the header, so list position n maps to adapter index n-1; for
					// example, tapping position 3 opens adapter item 2.
					BbtIntro bbtIntro = adapter.getItem(position - 1);
					// The read count is bumped locally, for example "12" becomes "13", before the
					// detail screen opens. The row's text is updated in place instead of
					// reloading. A non-numeric sum throws NumberFormatException.
					bbtIntro.setSum(String
							.valueOf(Integer.parseInt(bbtIntro.getSum()) + 1));

					Intent intent = new Intent(mContext,
							InfoDetailActivity.class);
					Bundle mBundle = new Bundle(); // 创建Bundle对象
					mBundle.putSerializable("bbtIntro", bbtIntro);
					intent.putExtras(mBundle);
					startActivityForResult(intent, 0);

					TextView txt_sns_view = (TextView) view
							.findViewById(R.id.txt_sns_view);
					txt_sns_view.setText("阅读量 " + bbtIntro.getSum());
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The list reloads from page 1 only when the returned intent
		// carries "fresh" set to true; a missing extra counts as false.
		switch (resultCode) {
		case Activity.RESULT_OK:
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
		pageNo++;
		getInfoList(pageNo, pageSize);
	}

	/**
	 * 获取列表信息
	 * 
	 */
	protected void getInfoList(int pageNo, int pageSize) {
		// A snapshot of the flag, because another refresh or loadMore can change this.refresh
		// before this response arrives.
		final boolean refresh = this.refresh;
		// With an empty list, the request uses page 1 whatever pageNo says, and a progress dialog
		// is shown. Only the parameter is overwritten; the pageNo field keeps its value.
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		// Captured so the callback dismisses the dialog the field held when this request started.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(
				HttpConstants.GET_INFO_SNS,
				HttpConstants.getInfoSns(kid, ctitle, position, pubclass, phone,
						String.valueOf(pageNo), String.valueOf(pageSize)),
				new AsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil
								.fromJson(result, ResponseData.class);
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							bbtIntros = responseData.getResultValue()
									.getBbtIntro();
							// A refresh clears the adapter before adding, so page 1 replaces the
							// list instead of appending to it.
							if (refresh) {
								adapter.clearAdapter();
							}
							adapter.addData(bbtIntros);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功"); // 通知加载成功
								// After a successful refresh, load-more is turned on again.
								listView.startLoadMore(); // 开启LoadingMore功能
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							// When the result code is not "1", a refresh empties the list and
							// reports failure, while a load-more only stops without touching the
							// existing items.
							if (refresh) {
								adapter.clearAdapter();
								listView.setRefreshFail("加载失败");
							} else {
								listView.stopLoadMore();
							}
						}
					}

					public void onFinish() {
						super.onFinish();
						// The empty-state layout follows the adapter count after every request,
						// whether it succeeded or failed.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// An empty page during load-more means there are no further pages, so
						// load-more stops.
						if (!refresh && bbtIntros.size() == 0) {
							listView.stopLoadMore();
						}
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure leaves the current items in place and only ends the
						// pending refresh or load-more.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}
}
