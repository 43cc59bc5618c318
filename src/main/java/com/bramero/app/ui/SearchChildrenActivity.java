/*
 * Searches BbtChildren records by a typed keyword and opens ManageChildrenEditActivity for a
 * tapped record. initData copies kid, position, phone and pubclass from user. The search button
 * stores the keyword and calls refresh(), and pull-to-refresh and load-more also go through
 * refresh() and loadMore(). getChildrenList sends the keyword and user values with the page
 * number, and its handler replaces or appends the adapter's items and updates the list's refresh
 * or load-more state. When the edit screen returns RESULT_OK with "fresh" set to true, the first
 * page is reloaded.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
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
import com.bramero.app.model.BbtChildren;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtChildrenAdapter;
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

public class SearchChildrenActivity extends BaseActivity {

	private ZrcListView listView;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	
	private EditText edit_search;
	private ImageView btn_search;
	
	private ColaProgress colaProgress;
	
	private BbtChildrenAdapter adapter;
	
	private String kid;
	private String position;
	private String phone;
	private String pubclass;
	
	/**
	 * Only the search button assigns this, and every request sends its current value, which is
	 * null before the first search.
	 */
	private String search;
	
	/**
	 * Holds only the items of the latest successful response, not the whole list; nothing assigns
	 * it before such a response arrives.
	 */
	private ArrayList<BbtChildren> bbtChildren;
	
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Starts false and is only ever set to true or false, so unboxing the copy in getChildrenList
	 * never meets null.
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
		// Focusing the field and toggling the soft keyboard shows it when it is hidden, so the
		// keyword can be typed at once.
		edit_search.requestFocus();
        InputMethodManager imm = (InputMethodManager)edit_search.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		btn_search = (ImageView) findViewById(R.id.btn_right);
		btn_search.setImageResource(R.drawable.ic_icon_search);
		btn_search.setVisibility(View.VISIBLE);
		btn_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				search = edit_search.getText().toString();
				// Empty input only shows a toast and sends nothing; otherwise page 1 is loaded for
				// the new keyword and replaces the current results.
				if(StringUtil.isEmpty(search)){
					Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT).show();
				}else{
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
		layout_no_data_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				// Goes through the list's own refresh instead of calling refresh() directly.
				listView.refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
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
		adapter = new BbtChildrenAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener(){
			@Override
			public void onItemClick(ZrcListView parent, View view,int position, long id) {
				BbtChildren bbtChildren = adapter.getItem(position);
				Intent intent=new Intent(SearchChildrenActivity.this, ManageChildrenEditActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtChildren", bbtChildren); 
				intent.putExtras(mBundle);
				// Request code 0 is never checked on return; onActivityResult acts on the result
				// code alone.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only for RESULT_OK, so other results such as a cancelled edit leave the
		// list untouched.
		switch (resultCode) {
			case RESULT_OK:
				Boolean fresh = data.getBooleanExtra("fresh", false);
				if(fresh){
					refresh();
				}
				break;
			default:
				break;
		}
	}
	
	private void refresh() {
		refresh = true;
		pageNo = 1;
		getChildrenList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		pageNo++;
		getChildrenList(pageNo, pageSize);
	}
	
	protected void getChildrenList(int pageNo, int pageSize) {
		// The handler reads the mode of its own request, not that of a later one.
		final Boolean refresh = this.refresh;
		// For an empty list the request always asks for page 1 and shows a progress dialog. The
		// reset changes only this parameter: with the field at 3 and an empty adapter, page 1 is
		// sent and the field stays 3.
		if(adapter.getCount() == 0){
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		asyncHttpClient.get(HttpConstants.GET_CHILDREN_LIST, HttpConstants.getChildrenList(kid, position, pubclass, search, pageNo + "", pageSize + ""), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The progress dialog exists only once a load has started on an empty list. It is
				// dismissed here whatever the outcome, since onFinish runs after onSuccess or
				// onFailure.
				if(colaProgress != null){
					colaProgress.dismiss();
				}
				if(adapter.getCount() == 0){
					layout_no_data.setVisibility(View.VISIBLE);
				}else{
					layout_no_data.setVisibility(View.GONE);
				}
				// A load-more whose latest successful page came back empty stops further loading,
				// as no more pages are expected.
				if (!refresh && bbtChildren.size() == 0) {
					listView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// A result code of "1" means success; a null parse result or any other code goes
				// to the failure branch.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					
					// The page is kept in the field so onFinish can test its size after a
					// load-more.
					bbtChildren = responseData.getResultValue().getBbtChildren();
					if(refresh){
						adapter.clearAdapter();
					}
					adapter.addData(bbtChildren);
					adapter.notifyDataSetChanged();
					if (refresh) {
						listView.setRefreshSuccess("加载成功"); // 通知加载成功
						// Each successful refresh re-enables loading more, undoing any
						// stopLoadMore from an earlier empty page.
						listView.startLoadMore(); // 开启LoadingMore功能
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					if (refresh) {
						adapter.clearAdapter();
						listView.setRefreshFail("加载失败");
						// A refresh without usable data clears the list, marks the refresh failed
						// and tells the user nothing matched, while a failed load-more only stops
						// loading.
						Toast.makeText(mContext, "未查询到相关记录！", Toast.LENGTH_SHORT).show();
					} else {
						listView.stopLoadMore();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network or HTTP failure keeps the adapter's items in both modes, unlike a
				// non-"1" result on refresh, which clears them.
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					listView.stopLoadMore();
				}
			}
		});
	}
}
