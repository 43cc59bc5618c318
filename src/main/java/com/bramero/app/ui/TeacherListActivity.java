/*
 * Shows a paged list of teachers for the user's kid, position and cclass, in a pull-to-refresh
 * list with load-more. refresh and loadMore set the refresh flag and pageNo, then call
 * getTeacherList. Its handler clears or appends to the adapter and reports the outcome back to the
 * list widget. Tapping a teacher opens chat, or, when the entry has a tmobile, an action sheet for
 * message, call or SMS. An entry whose number matches the user's own phone shows a toast instead.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.TeacherAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class TeacherListActivity extends BaseActivity {
	
	private ZrcListView listView;
	private TeacherAdapter adapter;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	private String kid;
	private String phone;
	private String position;
	private String cclass;
	/**
	 * Page index starting at 1; refresh resets it to 1 and each loadMore advances it by one before
	 * requesting.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True while the latest request is a refresh; getTeacherList copies it so its handler uses the
	 * mode of its own request.
	 */
	private Boolean refresh = false;
	/**
	 * Last page received; onFinish reads its size to decide whether load-more should stop.
	 */
	private ArrayList<BbtTeacher> bbtTeachers;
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
		setActionBarTitle("通讯录");
		initListView();
	}
	
	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout)findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout)findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry button: it hides the empty view before the list refreshes, and onFinish
				// shows the view again if the adapter is still empty.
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
		
		adapter = new TeacherAdapter(this);
		listView.setAdapter(adapter);
		listView.refresh();
		
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener(){

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// The branch depends on tmobile. When tmobile is empty, tel is compared with the
				// user's phone and chat opens directly with tel. When tmobile is set, tmobile is
				// compared instead, and the action sheet uses it. Example: an entry with empty
				// tmobile and tel equal to phone only shows the toast.
				BbtTeacher bbtTeacher = adapter.getItem(position);
				String mobile = bbtTeacher.getTmobile();		
				if(StringUtil.isEmpty(mobile)){
					if(bbtTeacher.getTel().equals(TeacherListActivity.this.phone)){
						Toast.makeText(mContext, "不能和自己聊天", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
						intent.setClass(mContext, ChatActivity.class);
						intent.putExtra("username", bbtTeacher.getTname());
						intent.putExtra("phone", bbtTeacher.getTel());
						startActivity(intent);
					}
				}else if(mobile.equals(TeacherListActivity.this.phone)){
					Toast.makeText(mContext, "不能和自己聊天", Toast.LENGTH_SHORT).show();
				}else{
					ShowDialog(bbtTeacher.getTname(), mobile);
				}
				
			}
			
		});
	}
	
	/**
	 * Builds an action sheet whose three items all use tel: chat with phone and username extras,
	 * the dialer with a tel: URI, and an SMS composer with an smsto: URI and an empty body.
	 * ACTION_DIAL only fills in the number; it does not place the call.
	 */
	private void ShowDialog(final String name, final String tel){
		new ActionSheetDialog(mContext).builder().setTitle("请选操作")
		.addSheetItem("发送消息", null,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent(mContext,
						ChatActivity.class);
				intent.putExtra("phone", tel);
				intent.putExtra("username", name);
				startActivity(intent);
			}
		}).addSheetItem("拨打电话", null,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + tel);
				intent.setData(data);
				startActivity(intent);
			}
		}).addSheetItem("发送短信", null,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Uri smsToUri = Uri.parse("smsto:" + tel); 
	            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri); 
	            intent.putExtra("sms_body", "");
	            startActivity(intent);
			}
		}).show();
	}
	
	/**
	 * Restarts at page 1 in refresh mode, so a successful response clears the adapter before
	 * adding.
	 */
	private void refresh() {
		refresh = true;
		pageNo = 1;
		getTeacherList(pageNo,pageSize);
	}
	
	/**
	 * Load-more mode; after a refresh (page 1), two loadMore calls request pages 2 and 3, each
	 * with pageSize 10.
	 */
	private void loadMore() {
		refresh = false;
		pageNo = pageNo+1;
		getTeacherList(pageNo,pageSize);
	}
	
	@Override
	public void initData() {
		kid = user.getKid();
		phone = user.getPhone();
		position = user.getPosition();
		cclass = user.getCclass();
		// Runs after the user fields above are set, since getTeacherList sends kid, position and
		// cclass.
		refresh();
	}
	
	// ==========================获取教师列表=============================
	protected void getTeacherList(int pageNo,int pageSize) {
		// The handler reads the mode of its own request, not that of a later one.
		final Boolean refresh = this.refresh;

		// Page number and size are turned into strings for HttpConstants.getTeacherAll.
		asyncHttpClient.get(HttpConstants.GET_TEACHER_ALL,
				HttpConstants.getTeacherAll(kid,position,cclass,pageNo+"",pageSize+""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// The body is decoded with the platform default charset before Gson parses
						// it into ResponseData.
						String result = new String(responseBody);

						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);

						// Only resultCode "1" counts as success; a null parse result or any other
						// code goes to the else branch.
						if (responseData != null
								&& responseData.getResultCode()
										.equals("1")) {
							bbtTeachers = responseData
									.getResultValue().getBbtTeacher();
							// A refresh replaces the list and then calls startLoadMore to enable
							// paging again; a load-more appends and only reports load-more
							// success.
							if(refresh) adapter.clearAdapter();
							adapter.addData(bbtTeachers);					
							adapter.notifyDataSetChanged();
							if(refresh)listView.setRefreshSuccess("加载成功");
							if(refresh)listView.startLoadMore();
							else listView.setLoadMoreSuccess();			
						
						}else{
							
							// A refused refresh empties the list, so onFinish then shows the empty
							// view; a refused load-more stops further loading.
							if(refresh){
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
						
						// onFinish runs after both success and failure, so the empty view follows
						// the adapter count in either case.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// An empty page after a load-more means there is no more data, so paging
						// stops. A refresh never reaches the size check, because the &&
						// short-circuits.
						if (!refresh && bbtTeachers.size() == 0) {
							listView.stopLoadMore();
						}
						
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network failure the adapter keeps its rows; only the list widget is
						// told.
						if(refresh)listView.setRefreshFail("加载失败");
						else listView.stopLoadMore();
						
					}

				});
	}
	
}
