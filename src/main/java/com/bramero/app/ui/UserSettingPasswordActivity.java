/*
 * Changes the signed-in user's password. Saving requires all three fields to be filled, the two
 * new entries to be equal, and the old password to equal the one held in mCache under "password".
 * Only then does setPassword post the phone number from user with the new password. On result code
 * "1" the cache entry is replaced with the new password and the screen closes, so the next change
 * is checked against the new value.
 */
package com.bramero.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class UserSettingPasswordActivity extends BaseActivity {
	private Button btn_save;
	private ColaProgress colaProgress;
	private EditText et_oldPassword, et_newPassword, et_newPassword1;
	/**
	 * phone is filled by initData, which runs after initView but before any click can read it.
	 */
	private String oldPassword, newPassword, newPassword1, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_password);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("密码设置");
		showLeftIcon();
		et_oldPassword = (EditText) findViewById(R.id.et_oldPassword);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_newPassword1 = (EditText) findViewById(R.id.et_newPassword1);
		btn_save = (Button) findViewById(R.id.btn_save);
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				oldPassword = et_oldPassword.getText().toString();
				newPassword = et_newPassword.getText().toString();
				newPassword1 = et_newPassword1.getText().toString();
				// Checks run in order: any empty field, then a mismatch, then a wrong old
				// password, and only the first failure is reported. There is no minimum length
				// here, unlike the reset screen.
				if (StringUtil.isEmpty(oldPassword)||StringUtil.isEmpty(newPassword)||StringUtil.isEmpty(newPassword1)) {
					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if(!newPassword.equals(newPassword1)){
						Toast.makeText(mContext, "两次密码不匹配", Toast.LENGTH_SHORT).show();
					}else if(!oldPassword.equals(mCache.getAsString("password"))){
						Toast.makeText(mContext, "原密码不正确", Toast.LENGTH_SHORT).show();
					}else{
						setPassword(phone, newPassword);
					}
				}
			}
		});
	}
	
	@Override
	public void initData() {
		phone = user.getPhone();
	}

	protected void setPassword(final String phone, final String password) {
		asyncHttpClient.post(HttpConstants.SET_PASSWORD, HttpConstants.setPassword(phone, password),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog shown here is dismissed in onFinish after either outcome.
						colaProgress = ColaProgress.show(mContext, "设置中", true,
								true, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null) {
							// The server's message is shown for any parsed response, whether or
							// not it succeeded.
							Toast.makeText(mContext, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
							if(responseData.getResultCode().equals("1")){
								// The cache is updated only on success, so a failed request leaves
								// the old password as the value to check against.
								mCache.put("password", password);
								finish();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "设置失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
