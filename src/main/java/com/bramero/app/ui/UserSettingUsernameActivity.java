/*
 * Edits the display name. The field starts with the user's current name, and the right-hand save
 * action returns the new name to the caller as the "newname" extra with RESULT_OK. An empty entry
 * only shows a prompt and keeps the screen open.
 */
package com.bramero.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.StringUtil;

public class UserSettingUsernameActivity extends BaseActivity{
	private EditText et_username;
	private String name, newname;
	private TextView btn_send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_input);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("姓名");
		showLeftIcon();
		et_username = (EditText) findViewById(R.id.et_username);
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("保存");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newname = et_username.getText().toString();
				if(StringUtil.isEmpty(newname)){
					Toast.makeText(UserSettingUsernameActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
				}else{
					// name is the current name loaded in initData. Saving "abc" when the name is
					// already "abc" finishes with no result, so the caller sees a cancel and saves
					// nothing.
					if(!newname.equals(name)){
						Intent mIntent = new Intent();
						mIntent.putExtra("newname", newname);
						UserSettingUsernameActivity.this.setResult(Activity.RESULT_OK, mIntent);
					}
					finish();
				}
			}
		});
	}
	
	@Override
	public void initData(){
		name = user.getUsername();
		// Prefilling the field means an unedited save is the same as the current name and is
		// treated as no change.
		et_username.setText(name);
	}

}
