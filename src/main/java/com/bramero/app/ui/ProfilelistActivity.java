/*
 * Shows a paged, pull-to-refresh list of growth-record entries for the class given by the intent's
 * cno extra, and opens the publish and detail screens from it. refresh() and loadMore() set the
 * shared pageNo and refresh fields, then getProfileList fetches one page, which either replaces or
 * extends the adapter's data. When either child screen returns RESULT_OK with a true "fresh"
 * extra, the list is refreshed. An empty list shows a no-data view whose button hides it and asks
 * the list view to refresh.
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
import com.bramero.app.model.BbtComment;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtCommentAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ProfilelistActivity extends BaseActivity {
	
	/**
	 * Pages are 1-based with 10 entries each; refresh tells getProfileList's callbacks whether to
	 * replace the list or append to it.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private Boolean refresh = false;

	private ZrcListView listView;

	private BbtCommentAdapter adapter;
	
	private String kid;
	private String cno;
	private String cname;

	private ColaProgress colaProgress;

	private ImageView btn_add;

	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;

	/**
	 * The last page returned by a successful request; onFinish checks whether it is empty to stop
	 * load-more.
	 */
	private ArrayList<BbtComment> bbtComments;

	private String name;
	private String ctitle;
	private String position;


	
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
		setActionBarTitle("成长档案");
		showLeftIcon();
		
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
				// The no-data view is hidden before reloading; onFinish shows it again if the list
				// is still empty.
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
			}
		});

		listView = (ZrcListView) findViewById(R.id.listview1);
		// 设置下拉刷新样式
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		// 设置加载更多样式
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
		// 设置列表项出现动画
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// 设置适配器
		adapter = new BbtCommentAdapter(this);
		listView.setAdapter(adapter);

		// ListView Item的点击监听（获取其中的数据）
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				BbtComment bbtComment = adapter.getItem(position);
				Intent intent = new Intent(mContext, ProfileDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtComment", bbtComment);
				intent.putExtras(mBundle);
				// Opened with a result request so that a detail screen returning the "fresh" flag
				// reloads the list.
				startActivityForResult(intent, 0);
			}
		});
	}
	private void refresh() {
		refresh = true;
		// A refresh always starts over at page 1 and replaces the current entries.
		pageNo = 1;
		getProfileList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		// Increments before fetching, so from page 1 the first load-more asks for page 2.
		pageNo++;
		getProfileList(pageNo, pageSize);
	}
	
	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		
		Intent intent = getIntent();
		cno = intent.getStringExtra("cno");
		cname = intent.getStringExtra("cname");
		
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ProfilelistActivity.this, ProfilePublishActivity.class);
				intent.putExtra("cname", cname);
				intent.putExtra("cno", cno);
				ProfilelistActivity.this.startActivityForResult(intent, 0);
			}
		});

		// Loads the first page as soon as the screen opens.
		refresh();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on resultCode rather than requestCode, so both child screens are handled the
		// same way.
		switch (resultCode) {
		case RESULT_OK:
			Boolean fresh = data.getBooleanExtra("fresh", false);
			if (fresh) {
				refresh();
			}
			break;
		}
	}
	
	protected void getProfileList(int pageNo, int pageSize) {
		// Captures the flag at call time, so this request's callbacks use its own mode even if
		// another refresh or load-more changes the field.
		final Boolean refresh = this.refresh;
		// 列表为空时从第一页加载并显示进度
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		// Copies the field so that this request's onFinish dismisses the dialog that was current
		// when it started.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_COMMENT,
				HttpConstants.getComment(kid, cno, pageNo+"", pageSize+""),
				new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] responseBody) {
				String result = new String(responseBody);

				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);

				// A result code of "1" means the page was returned.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					bbtComments = responseData.getResultValue().getBbtComment();
					if (refresh) {
						adapter.clearAdapter();
					}

					adapter.addData(bbtComments);
					adapter.notifyDataSetChanged();

					if (refresh) {
						listView.setRefreshSuccess("加载成功");
						listView.startLoadMore(); 
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					// A failed refresh empties the list, so onFinish then shows the no-data view.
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

				// Runs after both success and failure, so the no-data view always matches the
				// adapter's contents.
				if (adapter.getCount() == 0) {
					layout_no_data.setVisibility(View.VISIBLE);
				} else {
					layout_no_data.setVisibility(View.GONE);
				}

				// An empty load-more page means there is nothing further to fetch.
				if(!refresh && bbtComments.size()==0)
				{
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers,
					final byte[] responseBody, final Throwable error) {
				// A network failure keeps the entries already shown and only ends the pending
				// refresh or load-more.
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					listView.stopLoadMore();
				}
			}
		});
	}

}
