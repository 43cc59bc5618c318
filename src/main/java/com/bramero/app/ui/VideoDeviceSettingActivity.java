/*
 * Shows one video device's name, serial and count, all taken from the launching intent, and lets
 * the user rename the device or open a time-setting screen. Tapping the name row opens an input
 * screen for a result. The new name it returns is shown at once and posted to the server by
 * setDevice. On a confirmed save the activity sets a RESULT_OK result carrying "dname", which the
 * list screen reads to retitle itself.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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

public class VideoDeviceSettingActivity extends BaseActivity {

	private RelativeLayout rl_dname,rl_settime;
	private TextView tv_dname,tv_serial,tv_count;
	/**
	 * dname is the name shown in tv_dname and the value setDevice sends; id is the device id from
	 * the intent and is sent unchanged with every rename.
	 */
	private String dname,position,id;
	private String kid,kname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_device_setting);
		
		initActionBar();
		initUserOption();
		initView();
		initData();
	}
	@Override
	public void initView() {
		setActionBarTitle("设备管理");
		showLeftIcon();
		
		rl_dname = (RelativeLayout) findViewById(R.id.rl_dname);
		rl_settime = (RelativeLayout) findViewById(R.id.rl_settime);
		
		tv_dname = (TextView) findViewById(R.id.tv_dname);
		tv_serial = (TextView) findViewById(R.id.tv_serial);
		tv_count = (TextView) findViewById(R.id.tv_count);
		
		rl_dname.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, VideoSettingInputActivity.class);
				// The current name goes out under "name", and the input screen is expected to send
				// the edited one back under "newname".
				intent.putExtra("name", dname);
				intent.putExtra("title", "设备名称");
				// Request code 201 must match the inner case in onActivityResult, or the returned
				// name is ignored.
				startActivityForResult(intent, 201);
				
			}
		});
		rl_settime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VideoDeviceSettingActivity.this,VideoSettingTimeActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit leaves dname unchanged and sends no request.
		switch (resultCode) {
		case RESULT_OK:			
			switch (requestCode) {
			case 201:
				// The new name is shown before the server answers, so a failed save leaves it on
				// screen next to a failure toast.
				dname = data.getStringExtra("newname");	
				tv_dname.setText(dname);
				setDevice();
				break;
			}
			break;
		}
		
	}
	@Override
	public void initData() {
		
		position=user.getPosition();
		kid=user.getKid();
		kname=user.getKidname();
		id=getIntent().getStringExtra("id");
		dname=getIntent().getStringExtra("dname");
		// An absent or empty "dname" extra falls back to the user's kid name, so that name is what
		// a first rename replaces.
		dname = StringUtil.isEmpty(dname)?kname:dname;
		String serial=getIntent().getStringExtra("serial");
		String count=getIntent().getStringExtra("count");

		tv_dname.setText(dname);
		tv_serial.setText(serial);
		tv_count.setText(count);
		

	}
	
	private void setDevice() {
		//设置设备名称
		asyncHttpClient.post(HttpConstants.SET_VIDEO_DEVICE_NAME,HttpConstants.setVideoDeviceName(id,dname), new AsyncHttpResponseHandler() {			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Only resultCode "1" counts as saved; an unparseable body (null) shows the same
				// failure toast as a transport error.
				if (responseData == null || !(responseData.getResultCode().equals("1"))) {
					Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				} else {
					// setResult does not close the screen. The caller gets the new name only when
					// the user leaves, and a later failed rename does not clear this earlier
					// result.
					setResult(RESULT_OK, new Intent().putExtra("dname", dname));
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	

}
