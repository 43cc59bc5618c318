/*
 * Lets the user switch to another identity linked to the same phone. initData shows the current
 * user's header, opens a progress dialog and fetches the other identities by phone and identifier.
 * Picking an entry asks for confirmation, then changeUser sends the current and the chosen
 * identity to the server. On success it writes the new kid, kidname, position and identifier into
 * the cached userinfo and starts the app's launch activity.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtUser;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtUserAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.AlertDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class UserChangeActivity extends BaseActivity {

	private ListView listview;
	private BbtUserAdapter adapter;
	private TextView text_name;
	private TextView text_status;
	private ImageView iv_userhead;
	private ColaProgress colaProgress;
	private String kid;
	private String position;
	private String kidname;
	private String photo;
	private String name;
	/**
	 * Current identifier, sent both when fetching the list and as the old id when switching.
	 */
	private String id;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_change);
		initActionBar();
		initUserOption();
		initView();
		// initView must come first, because initData writes into the header views it looks up.
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("切换身份");
		showLeftIcon();
		listview = (ListView) findViewById(R.id.listview);
		text_name = (TextView) findViewById(R.id.text_name);
		text_status = (TextView) findViewById(R.id.text_status);
		iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BbtUser bbtUser = adapter.getItem(position);
				showConfirm(bbtUser);
			}
			
		});
	}
	
	@Override
	public void initData() {
		kid = user.getKid();
		id = user.getIdentifier();
		position = user.getPosition();
		name = user.getUsername();
    	kidname = user.getKidname();
    	photo = user.getHead();
    	phone = user.getPhone();
    	ImageLoader.getInstance().displayImage(photo, iv_userhead,options);
    	text_name.setText(name);
    	text_status.setText(kidname+" "+position);    	
    	// The progress dialog opened here is dismissed in the onFinish of getUserList, after
    	// success or failure.
    	colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		// The adapter is created here but attached to the list only in onSuccess, so there are no
		// rows to click before data arrives.
		adapter = new BbtUserAdapter(mContext);
		getUserList();
	}
	
    protected void showConfirm(final BbtUser bbtuser) {
    	// The negative button carries 确定 and runs changeUser; the positive button carries 取消 and
    	// does nothing.
    	new AlertDialog(mContext).builder().setTitle("系统提示").setMsg("确定切换身份吗？").setCancelable(false)
		.setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Arguments in changeUser order: the chosen kid and kname, the current phone and
				// position, the chosen user value as the new position, the current id, the chosen
				// id, and the current name.
				changeUser(bbtuser.getKid(), bbtuser.getKname(), phone, position, bbtuser.getUser(), id, bbtuser.getId(), name);
			}
		}).setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
    }

	// ==========================获取用户列表=============================
    protected void getUserList() {
    	
    	asyncHttpClient.get(HttpConstants.GET_USER,
    			HttpConstants.getUser(phone,id),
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
								&& responseData.getResultCode()
										.equals("1")) {
							ArrayList<BbtUser> bbtUserList = responseData
									.getResultValue().getBbtUser();
							adapter.addData(bbtUserList);
			
							listview.setAdapter(adapter);
							
							
						}else{
							
							// Any parsed response without resultCode "1", or an unparsed one, is
							// reported as the account having no other identity.
							Toast.makeText(mContext, "该账号无其他身份", Toast.LENGTH_SHORT).show();
							
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						
						if(colaProgress!=null){
							colaProgress.dismiss();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
					}

				});
	}
    
	/**
	 * Takes both current and target values; kid, kname, newposition and newid are final because
	 * the success handler writes them into user.
	 */
	protected void changeUser(final String kid, final String kname, String phone, String position, final String newposition, String id, final String newid, String name) {

		asyncHttpClient.get(HttpConstants.CHANGE_USER,
				HttpConstants.changeUser(kid,phone,position,newposition,id,newid,name),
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
								&& responseData.getResultCode()
										.equals("1")) {
							
							// 保存切换后的身份并重新启动应用
							user.setKid(kid);
							// Only kid, kidname, position and identifier change; other fields keep
							// their values. Storing the object under userinfo is what
							// TabUserActivity.initFresh reads back.
							user.setKidname(kname);
							user.setPosition(newposition);
							user.setIdentifier(newid);
							mCache.put("userinfo", user);
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage(
											getPackageName());
							// If the launch activity is already in the task,
							// FLAG_ACTIVITY_CLEAR_TOP closes the activities above it, so the app
							// returns to its entry screen with the new identity.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							
						}
						// The server's message is shown for success and failure codes alike, as
						// long as the body parsed.
						if (responseData != null) {
							Toast.makeText(mContext, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						
					}

				});
	}


}
