/*
 * Searches a paged list of teacher or relative records by keyword, for the current user's kid and
 * class, and shows them in a pull-to-refresh list. The search button, pull-down, the empty-state
 * button and a returning edit screen that reports "fresh" all go through refresh(), which restarts
 * at page 1. Pull-up goes through loadMore(), which moves to the next page. Both set the shared
 * refresh flag before getTeacherList() sends the request, and its handler copies that flag to
 * decide whether rows are replaced or appended. Tapping a row opens the edit screen for that
 * record.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtTeacherAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 
 * @类说明 搜索亲友或老师
 *
 */
public class SearchTeacherActivity extends BaseActivity {
	private ZrcListView listView;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	/**
	 * Holds the rows from the latest successful response; onFinish reads its size to decide
	 * whether load-more should stop.
	 */
	private ArrayList<BbtTeacher> bbtTeacher;
	private BbtTeacherAdapter adapter;
	private String kid;
	private ColaProgress colaProgress;
	private EditText edit_search;
	private String phone;
	private String pubclass;
	private String position;
	/**
	 * Keyword last accepted by the search button; pull-down and load-more reuse it rather than
	 * reading the text box again.
	 */
	private String search;
	private ImageView btn_search;// 搜索按钮
	/**
	 * One-based page being requested. For example, a search asks for page 1, and two pull-ups then
	 * ask for pages 2 and 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Decides whether a response replaces or appends rows, and which list completion call follows.
	 * Each request takes the value set by the refresh() or loadMore() that sent it.
	 */
	private Boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		phone = user.getPhone();
		pubclass = user.getCclass();
	}

	@Override
	public void initView() {
		showLeftIcon();
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setVisibility(View.VISIBLE);
		edit_search.requestFocus();
		// The field takes focus first so that the keyboard toggled next opens ready for typing.
		InputMethodManager inputManager = (InputMethodManager)edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		btn_search = (ImageView) findViewById(R.id.btn_right);
		btn_search.setImageResource(R.drawable.ic_icon_search);
		btn_search.setVisibility(View.VISIBLE);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search = edit_search.getText().toString();
				// An empty keyword only shows a prompt, and no request is sent.
				if (StringUtil.isEmpty(search)) {
					Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT).show();
				} else {
					refresh();
				}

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
				// Hides the empty-state layout before asking the list to refresh again.
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
			}
		});

		listView = (ZrcListView) findViewById(R.id.listview1);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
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

		// 为列表绑定数据源
		adapter = new BbtTeacherAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// This position is the click parameter, which hides the field of the same name;
				// the record comes from the adapter at that row.
				BbtTeacher bbtTeacher = SearchTeacherActivity.this.adapter.getItem(position);
				Intent intent = new Intent(SearchTeacherActivity.this, ManageTeacherEditActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtTeacher", bbtTeacher);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}

		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK with the extra "fresh" set to true reloads from page 1; any other result
		// leaves the rows as they are.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Boolean fresh = data.getBooleanExtra("fresh", false);
			if (fresh) {
				refresh();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 下拉刷新
	 */
	private void refresh() {
		// The flag is set before the request so that the handler copies this mode and not an
		// earlier one.
		refresh = true;
		pageNo = 1;
		getTeacherList(pageNo, pageSize);
	}

	/**
	 * 上拉加载
	 */
	private void loadMore() {
		refresh = false;
		// The page is advanced before sending, and a failed load-more does not undo it, so the
		// next pull-up asks for the page after it.
		pageNo++;
		getTeacherList(pageNo, pageSize);
	}

	protected void getTeacherList(int pageNo, int pageSize) {
		// The handler reads the mode of its own request, not that of a later one.
		final Boolean refresh = this.refresh;
		// With an empty adapter, only the local pageNo is forced to 1 and a progress dialog is
		// shown; the field keeps its value. For example, a load-more on an empty list sets the
		// field to 2 but sends page 1.
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		asyncHttpClient.get(HttpConstants.GET_TEACHER_LIST, HttpConstants.getTeacherList(kid, pubclass, search, pageNo + "", pageSize + ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] data) {
						String result = new String(data);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						// Success needs a parsed body whose resultCode is "1"; anything else is
						// handled as "no records".
						if (responseData != null && responseData.getResultCode().equals("1")) {
							bbtTeacher = responseData.getResultValue().getBbtTeacher();
							if (refresh) {
								// A refresh replaces the rows and a load-more appends to them, so
								// this clear must come before addData.
								adapter.clearAdapter();
							}
							adapter.addData(bbtTeacher);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功");
								// After a successful refresh the list starts its load-more state
								// again so that pull-up can fetch page 2.
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							// A failed refresh empties the list and shows the no-records toast; a
							// failed load-more keeps its rows and only stops loading.
							if (refresh) {
								adapter.clearAdapter();
								listView.setRefreshFail("加载失败");
								Toast.makeText(mContext, "未查询到相关记录！", Toast.LENGTH_SHORT).show();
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
						// The empty-state layout follows the adapter count after every request,
						// whether it succeeded or failed.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// Only a load-more page that came back empty stops further loading; after
						// a refresh, loading more stays enabled.
						if (!refresh) {
							if (bbtTeacher.size() == 0) {// 如果为刷新不能停止加载跟多，此时没有数据返回
								listView.stopLoadMore();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
						// A network failure leaves the rows in place and only resets the list's
						// refresh or load-more indicator.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}

}
