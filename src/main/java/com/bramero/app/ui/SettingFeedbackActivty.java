/*
 * Feedback screen that lets the user dial one of two fixed numbers or post written feedback. The
 * send button accepts only non-empty text and passes it to saveNotes() along with the user's kid
 * and phone, read in initData. A parsed response shows the server's message and closes the screen.
 * A failure shows a toast and keeps the text for another try.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

public class SettingFeedbackActivty extends BaseActivity {
	private EditText et_feedback_content;
	private TextView btn_call1;
	private TextView btn_call2;
	private TextView btn_send;
	private String kid;
	private String phone;
	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("意见反馈");
		showLeftIcon();
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		btn_call1 = (TextView) findViewById(R.id.tv_feedback_call1);
		btn_call2 = (TextView) findViewById(R.id.tv_feedback_call2);
		btn_call1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "01234567890"));
				startActivity(intent);
			}
		});
		btn_call2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0123-45678"));
				startActivity(intent);
			}
		});
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_feedback_content.getText().toString();
				// Empty content stops the send with a toast, and no request is made.
				if (StringUtil.isEmpty(content)) {
					Toast.makeText(SettingFeedbackActivty.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// kid and phone come from initData; onCreate runs it after initView but before
					// any click can reach here.
					saveNotes(kid, phone, content);
				}
			}
		});
	}

	@Override
	public void initData() {
		phone = user.getPhone();
		kid = user.getKid();
	}

	private void saveNotes(String kid, String phone, String content) {
		// Sent as a POST with the kid, phone and content built by HttpConstants.saveNotes.
		asyncHttpClient.post(HttpConstants.SAVE_NOTES, HttpConstants.saveNotes(kid, phone, content), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress shown here is dismissed in onFinish, which runs after both success and
				// failure.
				colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				// ResponseData
				// 返回数据：resultCode，resultMsg
				String result = new String(data);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Any parsable response shows the server's resultMsg and closes the screen, whatever
				// the result code; a body that does not parse is a failure.
				if (responseData == null) {
					Toast.makeText(SettingFeedbackActivty.this, "发送失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(SettingFeedbackActivty.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
				// On a network or HTTP failure the screen stays open, so the typed text can be
				// sent again.
				Toast.makeText(SettingFeedbackActivty.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
