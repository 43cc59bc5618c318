/*
 * Shows a paged, pull-to-refresh list of teachers fetched from the server for the current user's
 * kid and key, and opens screens to add or edit a teacher. Setup wires the views, reads kid and
 * key from the logged-in user and triggers the first refresh. refresh and loadMore set the shared
 * refresh flag and pageNo before getTeacherList sends a request. Its handler replaces the adapter
 * rows on refresh and appends them on load more, then updates the list header or footer and the
 * empty-state layout. A RESULT_OK reply carrying fresh=true from either child screen reloads from
 * page 1.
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
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtTeacherAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ManageTabTeacherActivity extends BaseFragment {

	private String kid;
	private String key;
	private RelativeLayout rl_btn_add;

	private ZrcListView listView;
	private BbtTeacherAdapter adapter;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	/**
	 * Page to request next. It starts at 1, refresh resets it and each loadMore advances it, so
	 * with pageSize 10 the second load-more call asks for page 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private ColaProgress colaProgress;
	/**
	 * True while the latest request is a refresh, which replaces rows, and false for a load more,
	 * which appends rows.
	 */
	private boolean refresh = false;
	/**
	 * Rows from the latest successful response. onFinish checks its size to tell whether load more
	 * has run out.
	 */
	private ArrayList<BbtTeacher> bbtTeachers;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.common_listview);
		initView();
		initData();
	}

	@Override
	public void initView() {
		rl_btn_add =(RelativeLayout)findViewById(R.id.rl_btn_add);
		rl_btn_add.setVisibility(View.VISIBLE);
		rl_btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();  
                intent.setClass(mContext, ManageTeacherAddActivity.class);
                // Request code 0 is shared with the edit screen; onActivityResult only looks at
                // the result code.
                startActivityForResult(intent, 0);
			}
		});
		initListView();
	}

	@Override
	public void initData() {
		// key starts as the user's class and can be replaced later through setClass.
		kid = user.getKid();
		key = user.getCclass();
		refresh();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		
		layout_no_data = (RelativeLayout)findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout)findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hidden before reloading; onFinish shows it again if the list is still empty.
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(mContext);
		listView.setHeadable(header);

		// 设置加载更多的样式（可选）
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
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		adapter = new BbtTeacherAdapter(mContext);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				BbtTeacher bbtTeacher = adapter.getItem(position);
				Intent intent = new Intent(mContext, ManageTeacherEditActivity.class);
				Bundle mBundle = new Bundle();
				// The clicked row's teacher is passed serialized under "bbtTeacher" for the edit
				// screen.
				mBundle.putSerializable("bbtTeacher", bbtTeacher);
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
			// Reached only for RESULT_OK. The add screen sends fresh=true after a successful save,
			// which restarts the list from page 1.
			Boolean fresh = data.getBooleanExtra("fresh", false);
			if (fresh) {
				refresh();
			}
			break;
		default:
			break;
		}
	}

	public void refresh() {
		refresh = true;
		// With pageSize 10 this fetches the first 10 rows, and the handler clears the old rows
		// before adding them.
		pageNo = 1;
		getTeacherList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		// The page counter moves on before the request is sent.
		pageNo++;
		getTeacherList(pageNo, pageSize);
	}

	protected void getTeacherList(int pageNo, int pageSize) {
		// The handler reads the mode of its own request, not that of a later one.
		final boolean refresh = this.refresh;
		// When the list is empty, the request always asks for page 1 and a progress dialog is
		// shown. The pageNo field is reset with the parameter.
		if (adapter.getCount() == 0) {
			pageNo = this.pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
	
		// The empty third argument and the page numbers, passed as strings, go to
		// HttpConstants.getTeacherList, which builds the request parameters.
		asyncHttpClient.get(HttpConstants.GET_TEACHER_LIST, HttpConstants.getTeacherList(kid, key,"", pageNo + "", pageSize + ""), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// A null parse result or any result code other than "1" takes the failure branch.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					bbtTeachers = responseData.getResultValue().getBbtTeacher();
					if (refresh) {
						// Clearing only after a good response keeps the old rows visible while a
						// refresh is in flight.
						adapter.clearAdapter();
					}
					adapter.addData(bbtTeachers);
					adapter.notifyDataSetChanged();
					if (refresh) {
						listView.setRefreshSuccess("加载成功");
						// After a successful refresh, load more is started again, since an earlier
						// stopLoadMore may have halted it.
						listView.startLoadMore();
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					if (refresh) {
						// A failed refresh empties the list, so onFinish then shows the no-data
						// layout.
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
				// Runs after both success and failure, so the empty-state layout follows the
				// adapter's row count.
				if (adapter.getCount() ==0) {
					layout_no_data.setVisibility(View.VISIBLE);
				}else {
					layout_no_data.setVisibility(View.GONE);
				}
				// A load more that returned zero rows stops further loading; for example, page 3
				// when only 20 teachers exist.
				if (!refresh && bbtTeachers.size() ==0) {
					listView.stopLoadMore();
				}
				// Closes the progress dialog opened when the request began with an empty list.
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					listView.stopLoadMore();
				}
			}
		});
	}
	/**
	 * Changes the key sent with later requests; the list is not reloaded here.
	 */
	public void setClass(String pubclass){
		this.key =pubclass;
	}
}
