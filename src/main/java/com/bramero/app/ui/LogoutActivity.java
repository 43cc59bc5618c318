/*
 * Shows the current user's phone and, on tap, ends the session. It asks the server to drop this
 * device's push client id, logs out of the Hyphenate client, removes the session keys from mCache
 * and clears preference. The phone kept in mCache is written back afterward, so the login screen
 * can pre-fill it. The login screen then starts as the root of a fresh task.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.ui.base.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 退出登录：删除本机推送ID，退出环信，清除登录信息后回到登录页
 */
public class LogoutActivity extends BaseActivity {
	private TextView txt_phone;
	private Button btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("退出登录");
		showLeftIcon();
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	@Override
	public void initData() {
		txt_phone.setText(user.getPhone());
	}

	private void logout() {
		String client = PushManager.getInstance().getClientid(mContext);
		// Fire and forget: both callbacks are empty, and the local logout goes on at once without
		// waiting for the server.
		asyncHttpClient.get(HttpConstants.DELETE_PUSH, HttpConstants.delPushClientID(client), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		EMClient.getInstance().logout(true);

		mCache.remove("autoLogin");
		mCache.remove("userinfo");
		mCache.remove("password");
		// cleanAll wipes every stored preference, so the phone must be stored again after it.
		// Swapping these two lines would erase the phone just saved.
		preference.cleanAll();
		preference.storeUser(mCache.getAsString("phone"));

		Intent intent = new Intent(mContext, LoginActivity.class);
		// NEW_TASK combined with CLEAR_TASK removes every activity in the task, so back cannot
		// return to screens of the logged-out user.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
