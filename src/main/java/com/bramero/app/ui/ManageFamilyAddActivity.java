/*
 * Collects a new family member's details for one child and posts them to the server. Sex and
 * relationship are picked from action sheets, while the other fields are typed. Save checks that a
 * name is present and that the phone number has exactly 11 characters before sending. The request
 * carries the user's kid, the child's card number from the intent and the member's own fields. A
 * reply whose result code is "1" returns RESULT_OK with a "fresh" flag and closes the screen.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 保存家长信息
 * 
 */
public class ManageFamilyAddActivity extends BaseActivity {

	private EditText tv_name, tv_sex, tv_cardno, tv_birth, tv_tel, tv_link, tv_address;
	private Button btn_save;
	/**
	 * These strings are filled by save() from the inputs just before addFamily() reads them.
	 * cardno is the child's number from the intent; fcardno is what the user typed into tv_cardno.
	 */
	private String kid, cardno, fcardno,name, sex, birth, tel, link, photo, address ,cname;
	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_add);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_sex = (EditText) findViewById(R.id.tv_sex);
		// Not focusable, so a tap fires the click listener and opens the sex sheet instead of the
		// keyboard. The field can therefore only hold one of the sheet's two labels, or stay
		// empty.
		tv_sex.setFocusable(false);
		tv_cardno = (EditText) findViewById(R.id.tv_cardno);
		tv_birth = (EditText) findViewById(R.id.tv_birth);
		tv_tel = (EditText) findViewById(R.id.tv_tel);
		tv_link = (EditText) findViewById(R.id.tv_link);
		// The relationship field works the same way, so its text is always one of the five sheet
		// labels or empty.
		tv_link.setFocusable(false);
		tv_address = (EditText) findViewById(R.id.tv_address);
		tv_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		tv_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLinkDialog();
			}
		});
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void initData() {
		kid = user.getKid();
		cardno = getIntent().getStringExtra("cardno");
		// The caller passes the child's name under "name". It is used only to build the action bar
		// title.
		cname = getIntent().getStringExtra("name");
		setActionBarTitle("添加" + cname + "家长资料");
	}

	/**
	 * Each item has its own listener that writes its fixed label. The which index is never used.
	 */
	private void showSexDialog() {
		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选择性别")
				.addSheetItem("男", null,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_sex.setText("男");
							}
						})
				.addSheetItem("女", null,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_sex.setText("女");
							}
						}).show();
	}

	/**
	 * The chosen label is stored exactly as displayed and later sent as the link parameter.
	 */
	private void showLinkDialog() {
		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选择关系")
				.addSheetItem("爸爸", null,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_link.setText("爸爸");
							}
						})
				.addSheetItem("妈妈", null,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_link.setText("妈妈");
							}
						})
				.addSheetItem("爷爷", null,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_link.setText("爷爷");
							}
						})
				.addSheetItem("奶奶", null,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_link.setText("奶奶");
							}
						})
				.addSheetItem("其他", null,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_link.setText("其他");
							}
						}).show();
	}

	/**
	 * Only the name and phone are checked; sex, relationship, birth date, ID and address may be
	 * empty. The phone check counts characters only, so "1380013800" (10 characters) is rejected
	 * while any 11-character text passes, digits or not.
	 */
	private void save() {
		name = tv_name.getText().toString();
		sex = tv_sex.getText().toString();
		fcardno = tv_cardno.getText().toString();
		birth = tv_birth.getText().toString();
		tel = tv_tel.getText().toString();
		link = tv_link.getText().toString();
		address = tv_address.getText().toString();
		if (name.isEmpty()) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (tel.isEmpty() || tel.length() !=11) {
			Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}else {
			addFamily();
		}
	}

	private void addFamily() {
		asyncHttpClient.post(HttpConstants.ADD_FAMILY,
				HttpConstants.addFamily(kid, cardno ,fcardno,name, link, tel, sex,
						birth, address, photo),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						colaProgress = ColaProgress.show(mContext, "保存中", true,
								false, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						// The server's message is shown for every parsed reply, whether it reports
						// success or failure.
						if (responseData != null) {
							Toast.makeText(getApplicationContext(),
									responseData.getResultMsg(), Toast.LENGTH_LONG)
									.show();
						}
						if (responseData != null&& responseData.getResultCode().equals("1")) {
							Intent mIntent = new Intent();
							// A caller that started this screen for a result can read "fresh" as
							// true and reload its list.
							mIntent.putExtra("fresh", true);
							setResult(RESULT_OK, mIntent);
							finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both success and failure, so this dismisses the dialog
						// after either outcome.
						if (colaProgress != null){
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The form keeps its contents after a failure, so the user can tap save
						// again.
						Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

}
