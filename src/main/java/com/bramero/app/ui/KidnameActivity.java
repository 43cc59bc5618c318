/*
 * Lets the user edit the kindergarten's name, manager and phone, showing its kid as read-only
 * text. The fields are filled from the locally stored user. Send posts the entered values, and
 * only a reply with result code "1" writes them back into that same stored user object.
 */
package com.bramero.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.model.UserInfo;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class KidnameActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_title;
	private TextView tv_shcool_cno;
	private EditText tv_shcool_name;
	private EditText tv_shcool_manage;
	private EditText tv_shcool_tel;
	private ImageView btn_left;
	private ImageView btn_right;
	/**
	 * Created in the request's onStart and cancelled in onFinish, so a new dialog is made for each
	 * save.
	 */
	private ProgressDialog dialong;
	private String kid;
	private String kname;
	private String kmanage;
	private String ktel;
	/**
	 * Loaded in getKidName; the success handler updates this same object and stores it again, so
	 * fields not edited here keep their stored values.
	 */
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kidname);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("编辑园所资料");
		tv_shcool_cno = (TextView) findViewById(R.id.tv_shcool_cno);
		tv_shcool_name = (EditText) findViewById(R.id.tv_shcool_name);
		tv_shcool_manage = (EditText) findViewById(R.id.tv_shcool_manage);
		tv_shcool_tel = (EditText) findViewById(R.id.tv_shcool_tel);
		btn_left = (ImageView) this.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
		btn_right = (ImageView) this.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.ic_icon_send);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The kid comes from the stored user and is shown in a TextView, so it can't be edited and
		// is sent unchanged.
		kid = preference.getUser().getKid();
		tv_shcool_cno.setText(kid);
		getKidName(kid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			// The entered values are kept in fields because the response handler reads them back
			// to update the stored user.
			kname = tv_shcool_name.getText().toString();
			kmanage = tv_shcool_manage.getText().toString();
			ktel = tv_shcool_tel.getText().toString();
			setKidname(kid, kname, kmanage, ktel);
			break;
		}
	}

	/**
	 * Reads only the locally stored user; no request is made to fetch the current values.
	 */
	private void getKidName(String kid){
		info = preference.getUser();
		tv_shcool_name.setText(info.getKidname());
		tv_shcool_manage.setText(info.getUsername());
		tv_shcool_tel.setText(info.getPhone());
	}
	
	private void setKidname(String id, String name, String manage, String tel) {
		asyncHttpClient.post(HttpConstants.SET_KIDNAME, HttpConstants
				.setKidname(id, name, manage, tel), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialong = new ProgressDialog(KidnameActivity.this);
		        dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        dialong.setMessage("正在保存数据，请稍后.....");
		        dialong.setIndeterminate(false);
		        dialong.setCancelable(true);
		        dialong.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData data = GsonUtil.fromJson(
						result, ResponseData.class);
				// Only result code "1" writes the entered values to the stored user.
				if (data != null && data.getResultCode().equals("1")) {
					info.setKidname(kname);
					info.setUsername(kmanage);
					info.setPhone(ktel);
					preference.storeUser(info);
				}
				// Shows the server's message for success or failure alike, and "保存失败" when the
				// reply can't be parsed.
				Toast.makeText(KidnameActivity.this, data != null ? data.getResultMsg() : "保存失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialong.cancel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(KidnameActivity.this, "保存失败:" + statusCode + "," +error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
