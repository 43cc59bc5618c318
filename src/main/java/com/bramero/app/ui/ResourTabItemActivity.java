/*
 * Shows one paged list of resources for the category named in the fragment's "ctitle" argument,
 * and opens ResourDetailActivity for a tapped item. The list's pull-to-refresh and load-more
 * callbacks go through refresh() and loadMore(), which set the shared refresh flag and pageNo
 * before getRescour sends the request. The response handler replaces or appends the adapter's
 * items and tells the ZrcListView whether the refresh or load-more succeeded; onFinish then shows
 * or hides the no-data layout. initData starts the first load with listView.refresh(), so initView
 * must run first to install the listeners.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtResource;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.ResourceAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ResourTabItemActivity extends BaseFragment{
	
	private ZrcListView listView;
	private ResourceAdapter adapter;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	
	/**
	 * refresh() resets this to 1 and loadMore() increments it, so one refresh followed by two
	 * load-mores requests pages 1, 2 and 3, each of pageSize 10 items.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private String ctitle;
	private boolean refresh = false;
	/**
	 * Holds only the items of the latest successful response, not the whole list; only a
	 * successful response replaces it.
	 */
	private ArrayList<BbtResource> bbtresources = new ArrayList<BbtResource>();
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.common_listview);
		initView();
		initData();
	}


	@Override
	public void initView() {
		initListView();
	}


	@Override
	public void initData() {
		// The category is read before listView.refresh() so that the first request already carries
		// it.
		ctitle = this.getArguments().getString("ctitle");
		listView.refresh();
	}
	
	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the placeholder and reloads page 1 by calling refresh() directly.
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});
		
		listView = (ZrcListView) findViewById(R.id.listview1);
		SimpleHeader header = new SimpleHeader(mContext);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(mContext);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener(){
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener(){
			@Override
			public void onStart() {
				loadMore();
			}
		});
		adapter = new ResourceAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener(){
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The item is passed as a Serializable extra under "bbtRes", so BbtResource must
				// stay serializable.
				BbtResource bbtRes = adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(mContext, ResourDetailActivity.class);
				Bundle mBundle = new Bundle();  
				mBundle.putSerializable("bbtRes", bbtRes);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The response callbacks read the refresh flag their request was made with. It decides whether
	 * the result replaces the list or is appended to it.
	 */
	private void refresh() {
		refresh = true;
		pageNo = 1;
		getRescour(ctitle,pageNo, pageSize);
	}
	
	private void loadMore() {
		refresh = false;
		pageNo++;
		getRescour(ctitle,pageNo, pageSize);
	}
	
	private void getRescour(String ctitle, int pageNo, int pageSize) {
		// Copied into a final local so the callbacks see the mode of this request even if a later
		// call changes the field. The pageNo parameter is a copy too, so resetting it to 1 for an
		// empty adapter affects only this request and not the field.
		final boolean refresh = this.refresh;
		if(adapter.getCount()==0){
			pageNo = 1;
		}
		asyncHttpClient.get(HttpConstants.GET_RESOURCE,HttpConstants.getResource(ctitle,pageNo + "", pageSize + ""),new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after onSuccess or onFailure, so the placeholder reflects the adapter once
				// the response has been applied.
				if(adapter.getCount() == 0){
					layout_no_data.setVisibility(View.VISIBLE);
				}else{
					layout_no_data.setVisibility(View.GONE);
				}
				// When this load-more failed, bbtresources still holds the previous successful
				// page, because only a successful response reassigns it.
				if (!refresh && bbtresources.size() == 0) {
					listView.stopLoadMore();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Only a result code of "1" counts as success; a null parse result or any other
				// code is handled like a failed load.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					
					bbtresources = responseData.getResultValue().getBbtResource();
					if(refresh){
						adapter.clearAdapter();
					}
					adapter.addData(bbtresources);
					adapter.notifyDataSetChanged();
					if (refresh) {
						listView.setRefreshSuccess("加载成功"); // 通知加载成功
						// Each successful refresh turns loading-more back on, which undoes an
						// earlier stopLoadMore.
						listView.startLoadMore(); // 开启LoadingMore功能
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					if (refresh) {
						// A refresh without usable data empties the list so that onFinish shows
						// the placeholder, while a failed load-more keeps the items already shown.
						adapter.clearAdapter();
						listView.setRefreshFail("加载失败");
					} else {
						listView.stopLoadMore();
					}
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
