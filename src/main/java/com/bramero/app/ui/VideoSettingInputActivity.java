/*
 * Edits one text value: initData fills the field and its hint from the "name" and "title" extras,
 * and the save action returns the edited text to the caller as the "newname" extra with RESULT_OK,
 * but only when it differs from the value passed in.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.StringUtil;

public class VideoSettingInputActivity extends BaseActivity {
	private TextView btn_send;
	private EditText et_dname;
	private String name;
	private String newname;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_input);
		initActionBar();
		initView();
		// initData writes into et_dname, so it must run after initView has looked that view up.
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		et_dname = (EditText) findViewById(R.id.et_username);
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("\u4fdd\u5b58");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newname = et_dname.getText().toString();
				if (StringUtil.isEmpty(newname)) {
					Toast.makeText(VideoSettingInputActivity.this, "\u8bf7\u8f93\u5165"+title,
							Toast.LENGTH_LONG).show();
				}else{
					// An unchanged value finishes without setResult, so the caller gets the
					// default cancelled result and no extra; empty input instead shows a toast and
					// keeps the screen open.
					if(!newname.equals(name)){
						Intent mIntent = new Intent();
					    mIntent.putExtra("newname", newname);
					    setResult(RESULT_OK, mIntent);
					}
					finish();
				}
			}
		});
	}

	@Override
	public void initData() {
		title = getIntent().getStringExtra("title");
		name = getIntent().getStringExtra("name");
		et_dname.setText(name);
		setActionBarTitle(title);
		et_dname.setHint("\u8bf7\u8f93\u5165"+title);
	}
}
