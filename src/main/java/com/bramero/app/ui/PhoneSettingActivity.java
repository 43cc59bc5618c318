/*
 * Lets the user replace the phone number used to log in. The stored number is shown, and a new
 * entry is checked to be exactly 11 characters. The old number, new number and stored position are
 * then posted to SET_TELEPHONE. On result code "1" the stored login is switched to the new number.
 * The activity handles the back and save buttons itself through its single onClick.
 */
package com.bramero.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 更换手机登陆号码页面类
 */
public class PhoneSettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * The current login number. It is sent as the old number and replaced by newPhone after a
	 * successful change.
	 */
	private String phone;
	/**
	 * Read from the stored user and sent with every change request.
	 */
	private String position;
	private String newPhone;
	private TextView txt_title;
	private ImageView btn_left;
	private Button btn_save;
	private TextView tv_phone;
	private EditText et_set_phone;
	/** 等待进度条 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_setting);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("更换手机号码");
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setVisibility(View.VISIBLE);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_set_phone = (EditText) findViewById(R.id.et_set_phone);
		btn_left.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Both values come from the stored user, so the number shown is the saved login, not
		// anything typed.
		position = preference.getUser().getPosition();
		phone = preference.getUser().getPhone();
		tv_phone.setText(phone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存
		case R.id.btn_save:
			newPhone = et_set_phone.getText().toString();
			// The number must be non-empty and exactly 11 characters; digits are not checked.
			if (StringUtil.isEmpty(newPhone) || newPhone.length() != 11) {
				Toast.makeText(PhoneSettingActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				return;
			} else {
				// The field phone is passed as the old number. After one success it already holds
				// the previous newPhone, so a second change replaces that one.
				setTelephone(phone, newPhone);
			}
			break; // 返回
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}

	}

	// 设置手机号码的网络请求
	protected void setTelephone(String phone, String newPhone) {
		asyncHttpClient.post(HttpConstants.SET_TELEPHONE, HttpConstants.setTelephone(phone, newPhone, position),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(PhoneSettingActivity.this);
						dialog.setMessage("正在设置，请稍等...");
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null && responseData.getResultCode().equals("1")) {
							// On code "1" the stored login switches to newPhone and keeps the
							// saved password. The screen stays open, now with newPhone as the
							// number to replace.
							preference.storeUser(newPhone, preference.getUserPassword());
							PhoneSettingActivity.this.phone = newPhone;
							tv_phone.setText(newPhone);
						}
						if (responseData != null) {
							Toast.makeText(PhoneSettingActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// This relies on onStart having created the dialog before onFinish runs
						// for the same request.
						dialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// On a failed request the stored login and the displayed number are left
						// unchanged.
						Toast.makeText(PhoneSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
