/*
 * Shows a paged, pull-to-refresh list of children loaded from the server, filtered by the current
 * user's kid, position and a class value. onCreate runs initView before initData. initView wires
 * the list, header, footer, adapter and buttons, and initData then reads the user fields, sets up
 * the buttons and starts the first load. refresh and loadMore set the shared refresh flag and
 * pageNo, and getChildrenList sends the request. Its handler either replaces or appends adapter
 * data and reports the outcome to the list. The add and edit screens return through
 * onActivityResult, which reloads page 1 when they ask for it.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtChildren;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtChildrenAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.ui.widget.listview.ZrcListView.OnItemClickListener;
import com.bramero.app.ui.widget.listview.ZrcListView.OnStartListener;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 学生列表
 */
public class ManageChildrenActivity extends BaseActivity {
	
	private ZrcListView listView;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	
	private ColaProgress colaProgress;
	private ImageView btn_add;
	private ImageView btn_left;
	private ImageView btn_search;
	private EditText edit_search;
	private BbtChildrenAdapter adapter;
	/**
	 * Holds the most recent page from the server; onFinish reads it again to decide whether
	 * loading more should stop.
	 */
	private ArrayList<BbtChildren> bbtChildren;

	/**
	 * Page of the latest request: refresh sets it to 1, loadMore increments it, and
	 * getChildrenList forces it back to 1 while the adapter is empty.
	 */
	private int pageNo = 1;
	private int pageSize=10;
	/**
	 * refresh true means the next response replaces the adapter contents; false means it is
	 * appended.
	 */
	private Boolean refresh=false,isSearch=false,isSearched=false;
	
	/**
	 * pubclass is sent as the class filter: the user's card number by default, replaced by the
	 * user's class when position is "教师".
	 */
	private String kid,search,pubclass ,position,phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_info);
		initActionBar();
		initView();
		initData();

	}

	@Override
	public void initData() {
		// The progress dialog opens before the first request and is dismissed in the response
		// handler's onFinish.
		colaProgress = ColaProgress.show(mContext,"加载中",true,true,null);
		kid = user.getKid();
		position = user.getPosition();
		phone = user.getPhone();
		pubclass = user.getCardno();
		// Only this branch makes the add and search buttons visible and gives them listeners.
		if(position.equals("教师"))
		{
			pubclass = user.getCclass();
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, ManageChildrenAddActivity.class);
					// Uses request code 0, the same as the edit screen; onActivityResult tells
					// them apart only by result code and extra.
					startActivityForResult(intent, 0);
				}
			});
			btn_search.setVisibility(View.VISIBLE);
			btn_search.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                          // Started without a result, so nothing done on the search screen reloads
                          // this list.
                          startActivity(new Intent(mContext,SearchChildrenActivity.class));
                  }
          });

		}
		// First load; runs after the user fields are read, because the request sends them.
		refresh();

	}

	@Override
	public void initView() {
		setActionBarTitle("学生列表");
		showLeftIcon();
		// btn_right2 becomes the add button and btn_right the search button; both are made visible
		// only in initData.
		btn_add = (ImageView) findViewById(R.id.btn_right2);
		btn_add.setImageResource(R.drawable.ic_icon_add);
		btn_search = (ImageView) findViewById(R.id.btn_right);
		btn_search.setImageResource(R.drawable.ic_icon_search);
		initListView();
	}
	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);

		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the empty view before asking the list to refresh; onFinish shows it again
				// if the list is still empty.
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
			}
		});

		listView = (ZrcListView) findViewById(R.id.listview1);

		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// ListView Item点击（可选）

		adapter = new BbtChildrenAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				
				// The tapped model is passed to the edit screen as a Serializable extra under
				// "bbtChildren".
				BbtChildren bbtChildren = adapter.getItem(position);
				Intent intent = new Intent(ManageChildrenActivity.this,ManageChildrenEditActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtChildren", bbtChildren);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The add and edit screens both use request code 0, so only the
            // result code and the "fresh" extra decide whether to reload.
            switch (resultCode) {
            case RESULT_OK:
                    // fresh defaults to false, so a RESULT_OK without the extra leaves the list as
                    // it is.
                    Boolean fresh = data.getBooleanExtra("fresh", false);
                    if(fresh)
                    {
                            refresh();
                    }
                    break;
            }
    }

	private void refresh() {
		// The flag and page must be set before the request, because getChildrenList copies the
		// flag when it sends.
		refresh = true;
		pageNo =1;
		getChildrenList(pageNo,pageSize);
	}

	private void loadMore() {
		refresh = false;
		// After a refresh, two load-mores request pages 2 and then 3.
		pageNo++;
		getChildrenList(pageNo,pageSize);
	}
	
	/**
	 * While the list is empty, page 1 is always requested. The pageNo field is reset with the
	 * parameter.
	 */
	protected void getChildrenList(int pageNo, int pageSize) {
		// The handler reads the mode of its own request, not that of a later one.
		final Boolean refresh = this.refresh;
		if(adapter.getCount()==0){
			// The field is reset as well as the parameter, so the next loadMore asks for page 2.
			pageNo=this.pageNo=1;
		}

		// Page values go out as strings, e.g. "1" and "10" for the first refresh.
		asyncHttpClient.get(HttpConstants.GET_CHILDREN_LIST, HttpConstants.getChildrenList(kid,position,pubclass,search,pageNo+"",pageSize+""),new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(
						result, ResponseData.class);
				if (responseData != null && responseData.getResultCode().equals("1")) {
					
					bbtChildren = responseData.getResultValue().getBbtChildren();
					// Clears only for a refresh, so load-more pages are appended to what is shown.
					if(refresh){
						adapter.clearAdapter();
					}

					adapter.addData(bbtChildren);
					adapter.notifyDataSetChanged();

					if(refresh){
						listView.setRefreshSuccess("加载成功");
						// After a successful refresh, load-more mode is started on the list so
						// later pages can follow.
						listView.startLoadMore();
					}else{
						listView.setLoadMoreSuccess();
					}
				} else {
					if(refresh){
						// A refresh rejected by the server empties the list, so onFinish shows the
						// no-data view.
						adapter.clearAdapter();
						listView.setRefreshFail("加载失败");
					}else{
						listView.stopLoadMore();
					}

				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after every request, but the dialog is shown only once, in initData.
				if(colaProgress!=null)colaProgress.dismiss();

				if(adapter.getCount()==0){
					layout_no_data.setVisibility(View.VISIBLE);
				}else{
					layout_no_data.setVisibility(View.GONE);
				}

				// An empty page during load-more ends loading more; e.g. page 3 with 0 items calls
				// stopLoadMore.
				if(!refresh && bbtChildren.size()==0){
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure leaves the adapter untouched, unlike a refresh the server
				// rejects.
				if(refresh){
					listView.setRefreshFail("加载失败");
				}else{
					listView.stopLoadMore();
				}
			}
		});


	}

}
