/*
 * Edits one video channel's name, picture and open flag, saves each change to the server, and
 * hands the final values back to the screen that opened it. initData loads id, vname, vpic and
 * vmark from the launching intent. The name row and the picture row start other screens whose
 * results arrive in onActivityResult, and the switch sets vmark. Each edit ends in setVideo, which
 * posts all four fields. Pressing back, by key or by button, returns the current vname, vmark and
 * vpic with RESULT_OK.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.widget.SwitchView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.QiniuUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.Header;

public class VideoPlaySettingActivity extends BaseActivity {

	/**
	 * Picker settings; openCameraSDKPhotoPick sets single selection and cropping on them before
	 * the picker starts.
	 */
	private PhotoParameter mPhotoParameter = new PhotoParameter();
	/**
	 * Local file of the picked image, set on request 200 and read by uploadPic.
	 */
	private String path;

	private RelativeLayout rl_settime;
	private ImageView iv_vpic;
	private RelativeLayout rl_vname, rl_vpic;
	private TextView tv_vname;
	private SwitchView switch_isopen;

	/**
	 * These four fields hold the channel's current state; each edit updates one, and setVideo
	 * always sends all four, so every post carries the latest values.
	 */
	private String id;
	private String vpic;
	private String vname;
	private String vmark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player_setting);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Matching only ACTION_DOWN means one back press sets the result and finishes once,
		// instead of again on key up.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("vname", vname);
			mIntent.putExtra("vmark", vmark);
			mIntent.putExtra("vpic", vpic);
			setResult(RESULT_OK, mIntent);

			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void initView() {

		setActionBarTitle("通道管理");
		showLeftIcon();
		// Returns the same extras as the hardware back key, so both exits give the caller the
		// edited values.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.putExtra("vname", vname);
				mIntent.putExtra("vmark", vmark);
				mIntent.putExtra("vpic", vpic);
				setResult(RESULT_OK, mIntent);

				finish();
			}
		});
		switch_isopen = (SwitchView) findViewById(R.id.switch_isopen);
		rl_settime = (RelativeLayout) findViewById(R.id.rl_settime);
		rl_vname = (RelativeLayout) findViewById(R.id.rl_vname);
		rl_vpic = (RelativeLayout) findViewById(R.id.rl_vpic);
		iv_vpic = (ImageView) findViewById(R.id.iv_vpic);
		tv_vname = (TextView) findViewById(R.id.tv_vname);
		
		rl_vname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, VideoSettingInputActivity.class);
				intent.putExtra("name", vname);
				intent.putExtra("title","通道名称");
				// Request code 201 is handled in onActivityResult, which reads the edited name
				// from the "newname" extra.
				startActivityForResult(intent, 201);
			}
		});
		rl_vpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCameraSDKPhotoPick();

			}
		});
		rl_settime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						VideoSettingTimeActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		// vmark is "1" when open and "0" when closed, the same values initData checks; each toggle
		// saves at once.
		switch_isopen.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				switch_isopen.setOpened(true);
				vmark="1";
				setVideo();

			}

			@Override
			public void toggleToOff(View view) {
				switch_isopen.setOpened(false);
				vmark="0";
				setVideo();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, leaving the fields and views unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				if (data != null) {
					path = data.getStringExtra("path");
					// The local file is shown at once, but vpic changes only after the upload
					// succeeds, so a failed upload leaves the saved picture as it was.
					Picasso.with(mContext).load(new File(path))
					.into(iv_vpic);
					uploadPic();
				}
				break;
			case 201:
				vname=data.getStringExtra("newname");
				tv_vname.setText(vname);
				setVideo();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void initData() {
		id = getIntent().getStringExtra("id");
		vname = getIntent().getStringExtra("vname");
		vpic = getIntent().getStringExtra("vpic");
		vmark = getIntent().getStringExtra("vmark");
		
		tv_vname.setText(vname);
		ImageLoader.getInstance().displayImage(vpic, iv_vpic, options);

		// This only turns the switch on; for any other value the switch is left in its current
		// state.
		if (vmark.equals("1")) {
			switch_isopen.setOpened(true);
		}
	}

	private void uploadPic() {
		QiniuUtils.from(mContext).queue(new File(path), new QiniuUtils.UploadListener() {

			@Override
			public void onSuccess(File file, String key) {
				// The stored picture is API_URL followed by the upload key; for key "a.jpg" vpic
				// becomes API_URL + "a.jpg", which is then saved with setVideo.
				vpic = HttpConstants.API_URL + key;
				setVideo();
			}

			@Override
			public void onError(int code) {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void openCameraSDKPhotoPick() {
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoPickActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(
				"extra_camerasdk_parameter",
				mPhotoParameter);
		mPhotoParameter.setSingle_mode(true); // 设置选择图片模式
		mPhotoParameter.setCroper_image(true); // 设置是否裁剪
		intent.putExtras(b);
		startActivityForResult(intent, 200);

	}

	/**
	 * Posts id, name, picture and mark together, so a field the user did not touch is sent with
	 * its last known value.
	 */
	private void setVideo() {
		asyncHttpClient.post(HttpConstants.SET_VIDEO,
				HttpConstants.setVideo(id, vname, vpic, vmark),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,ResponseData.class);
						// Success requires a parsed response whose result code is "1"; it then
						// sets the shared isVideofresh flag in BaseApplication, while an
						// unparsable body or any other code shows the failure toast.
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							BaseApplication.isVideofresh=true;
						} else {
							Toast.makeText(
									getApplicationContext(),
									"修改失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network or HTTP failure shows the same toast; the fields already
						// changed here are not rolled back.
						Toast.makeText(getApplicationContext(), "修改失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
