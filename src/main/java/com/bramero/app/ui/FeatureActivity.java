/*
 * Loads a settings record for the user's kid value and shows its two flags on switches. Each
 * toggle saves the record's id together with both flags at once. getSetting must succeed first,
 * because it supplies the id that every later save sends; if it fails, the screen closes.
 */
package com.bramero.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtSetting;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.SwitchView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * @ClassName: FeatureActivity
 * @Description: 功能设置
 */
public class FeatureActivity extends BaseActivity {

	private SwitchView switch_ischeck;
	private SwitchView switch_isphone;
	private String kid;
	/**
	 * Both flags are held as the strings "1" for on and "0" for off, as the server sends and
	 * receives them.
	 */
	private String isphone;
	private String ischeck;
	private ColaProgress colaProgress;
	private BbtSetting bbtSetting;
	/**
	 * Zero until getSetting succeeds; it is then sent as a string with every save.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feature);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("功能设置");
		showLeftIcon();
		switch_ischeck = (SwitchView) findViewById(R.id.switch_ischeck);
		switch_isphone = (SwitchView) findViewById(R.id.switch_isphone);
		switch_ischeck.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				switch_ischeck.setOpened(true);
				// Each toggle updates only its own flag and then posts both flags, so the other
				// flag's current value goes with it: turning check on while phone is off sends "1"
				// and "0".
				ischeck = "1";
				setSetting();
			}

			@Override
			public void toggleToOff(View view) {
				switch_ischeck.setOpened(false);
				ischeck = "0";
				setSetting();
			}
		});

		switch_isphone.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				switch_isphone.setOpened(true);
				isphone = "1";
				setSetting();
			}

			@Override
			public void toggleToOff(View view) {
				switch_isphone.setOpened(false);
				isphone = "0";
				setSetting();
			}
		});
	}

	@Override
	public void initData() {
		kid = user.getKid();
		getSetting();
	}

	protected void getSetting() {
		asyncHttpClient.get(HttpConstants.GET_SETTING, HttpConstants.getSetting(kid), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				if (responseData != null && responseData.getResultCode().equals("1")) {
					// The record's id and flags are kept for the saves that the switches trigger
					// later.
					bbtSetting = responseData.getResultValue().getBbtSetting();
					id = bbtSetting.getId();
					ischeck = bbtSetting.getIsCheck();
					isphone = bbtSetting.getIsPhone();
					// Only "1" opens a switch; any other value leaves it in the state the layout
					// gave it.
					if (ischeck.equals("1")) {
						switch_ischeck.setOpened(true);
					}
					if (isphone.equals("1")) {
						switch_isphone.setOpened(true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Without the loaded record a toggle would save id 0, so the screen closes.
				Toast.makeText(FeatureActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				finish();
			}

		});
	}

	protected void setSetting() {
		// Besides the id and the two flags, every save sends two fixed "0" values.
		asyncHttpClient.post(HttpConstants.SET_SETTING, HttpConstants.setSetting(id + "", ischeck, isphone, "0", "0"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// No progress dialog is shown for a save, so a toggle takes effect on
						// screen at once.
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						// An accepted save shows nothing, while any other result code shows a
						// failure message.
						if (responseData != null && responseData.getResultCode().equals("1")) {

						} else {
							Toast.makeText(FeatureActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Only a toast reports the failure, as for a refused save. The switch and its
						// flag keep the new value.
						Toast.makeText(FeatureActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					}

				});
	}
}
