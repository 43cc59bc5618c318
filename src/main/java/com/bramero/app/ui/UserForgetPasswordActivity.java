/*
 * Runs a reset-password screen. The user enters a phone number, asks for a verification code, and
 * then submits that code with a new password. The send button checks the number, posts a code
 * request through sendCode and starts a 60-second TimeCount that locks the button and shows the
 * seconds left. sendCode stores the code it receives in the server's result message into newcode,
 * and the save button compares the typed code against it before setPassword posts the phone and
 * new password. A successful reset, with result code "1", closes the activity.
 */
package com.bramero.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

/*忘记密码*/
public class UserForgetPasswordActivity extends BaseActivity {
	private TextView btn_send;
	private Button btn_save;
	private EditText et_phone, et_code, et_newPassword;
	/**
	 * newcode stays null until a code request succeeds, so code.equals(newcode) is false and
	 * saving always reports a wrong code until then.
	 */
	private String phone, code, newcode, newpassword;
	private TimeCount time;
	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws once content
		// has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_password);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("忘记密码");
		showLeftIcon();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		btn_send = (TextView) findViewById(R.id.text_btn);
		btn_save = (Button) findViewById(R.id.btn_save);
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				code = et_code.getText().toString();
				newpassword = et_newPassword.getText().toString();
				// Checks run in order: phone, then code, then password length, and only the first
				// failure is reported. For example, a five-character password is rejected even
				// when the code is right.
				if (StringUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(code)) {
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if(StringUtil.isEmpty(newpassword) || newpassword.length()<6){
					Toast.makeText(mContext, "请输入新密码，长度不小于6位", Toast.LENGTH_SHORT).show();
				} else {
					// The typed code must equal the value saved by the last successful sendCode,
					// and each later request overwrites it.
					if (!code.equals(newcode)) {
						Toast.makeText(mContext, "验证码输入错误", Toast.LENGTH_SHORT).show();
					} else {
						setPassword(phone, newpassword);
					}
				}
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				// The pattern requires a leading 1, then one of 3, 5, 7 or 8, then nine digits,
				// which makes 11 digits in all; matches() must cover the whole string. For
				// example, 13812345678 passes and 12812345678 fails on its second digit.
				String num = "[1][3578]\\d{9}";
				if (StringUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else if (phone.length() != 11 || !phone.matches(num)) {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT)
							.show();
				} else {
					sendCode(phone);
					// The countdown starts as soon as the request is sent, not when it succeeds,
					// so a failed request still locks the button for the full minute.
					time.start();
				}
			}
		});
	}
	
	@Override
	public void initData() {
		// A total of 60000 ms with 1000 ms ticks gives a one-minute lock, with the label updated
		// once per second.
		time = new TimeCount(60000, 1000);
	}

	protected void setPassword(final String phone, final String password) {
		asyncHttpClient.post(HttpConstants.SET_PASSWORD, HttpConstants.setPassword(phone, password),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog is created in onStart and dismissed in onFinish, which
						// AsyncHttpResponseHandler calls after both success and failure.
						colaProgress = ColaProgress.show(mContext, "设置中", true,
								true, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						// When GsonUtil returns null no toast appears. Otherwise the server's
						// message is shown whatever the result code is.
						if (responseData != null) {
							Toast.makeText(mContext, responseData.getResultMsg(),
									Toast.LENGTH_SHORT).show();
							if(responseData.getResultCode().equals("1")){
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
	
	protected void sendCode(String phone) {
		asyncHttpClient.post(HttpConstants.GET_CODE, HttpConstants.getCode(phone),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						// On success the result message carries the code itself, so it is stored
						// instead of shown.
						if (responseData != null && responseData.getResultCode().equals("1")) {
							Toast.makeText(mContext, "获取验证码成功", Toast.LENGTH_SHORT).show();
							newcode = responseData.getResultMsg();
						}else{
							Toast.makeText(mContext, "获取验证码失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "获取验证码失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The ticks drive the button label, and the button stays unclickable from the first tick until
	 * onFinish re-enables it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_send.setTextColor(Color.parseColor("#999999"));
			btn_send.setClickable(false);
			// millisUntilFinished / 1000 is integer division, so 59400 ms is shown as 59.
			btn_send.setText("(" + millisUntilFinished / 1000 + ") 秒后重新获取");
		}

		@Override
		public void onFinish() {
			btn_send.setText("重新获取验证码");
			btn_send.setClickable(true);
			btn_send.setTextColor(Color.parseColor("#555555"));
		}
	}
}
