/*
 * Collects a phone number and a password, checks that both are non-empty, then calls the login
 * endpoint through asyncHttpClient. A reply with resultCode "1" saves the user info and
 * credentials to mCache and preference and marks autoLogin. It then starts MainActivity with the
 * extra autoLogin set to true and closes this screen. Any other reply shows the server's message,
 * and a network failure shows a fixed toast. The number field is pre-filled from the stored user
 * phone, which LogoutActivity writes back after clearing preferences.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.model.UserInfo;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 登录：成功后保存登录信息，进入主页（自动登录）
 */
public class LoginActivity extends BaseActivity {
	private EditText edit_number, edit_password;
	private Button btn_login;
	private TextView btn_forget;
	/**
	 * Read from the inputs on each tap and kept in fields, so the success callback stores exactly
	 * the values that were sent.
	 */
	private String phone, password;
	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("登录");
		edit_number = (EditText) findViewById(R.id.edit_number);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_forget = (TextView) findViewById(R.id.btn_forget);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not trimmed, so surrounding spaces are sent and stored as typed.
				phone = edit_number.getText().toString();
				password = edit_password.getText().toString();
				// The phone is checked before the password, so with both empty only the phone
				// prompt shows.
				if (StringUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(password)) {
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					login();
				}
			}
		});
		btn_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, UserForgetPasswordActivity.class));
			}
		});
	}

	@Override
	public void initData() {
		edit_number.setText(preference.getUserPhone());
	}

	private void login() {
		asyncHttpClient.get(HttpConstants.LOGIN_IN, HttpConstants.getLoginInfo(phone, password), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shown when the request starts and dismissed in onFinish, which runs after either
				// success or failure.
				colaProgress = ColaProgress.show(mContext, "登录中", true, true, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResponseData responseData = GsonUtil.fromJson(new String(responseBody), ResponseData.class);
				// Success requires both a parsed reply and the string code "1". A null parse falls
				// through to the else branch.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					UserInfo userinfo = responseData.getResultValue().getUserInfo();
					// These keys are what LogoutActivity removes: autoLogin, userinfo and
					// password. The phone key stays, so logout can write it back for the next
					// login.
					mCache.put("autoLogin", "true");
					mCache.put("userinfo", userinfo);
					mCache.put("phone", phone);
					mCache.put("password", password);
					preference.storeUser(userinfo);

					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("autoLogin", true);
					startActivity(intent);
					// Finishing drops this screen from the back stack, so back from MainActivity
					// does not return here.
					finish();
				} else {
					// A reply that did not parse shows a generic failure text instead of reading
					// resultMsg from null.
					Toast.makeText(mContext, responseData == null ? "登录失败" : responseData.getResultMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after either outcome and closes the dialog opened in onStart.
				colaProgress.dismiss();
			}
		});
	}
}
