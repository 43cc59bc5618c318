/*
 * Shows a child's details, which arrive as intent extras, in editable fields. The birth date is
 * picked from a date dialog, and Save posts every field to the server. initView must run before
 * initData, because initData writes into the fields that initView looks up. On Save, onClick
 * copies the field text into the member strings that setChildenInfo then sends, and the screen
 * closes only when the server answers with result code "1".
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * @ClassName: ChildrenInfoActivity
 * @Description: 我的孩子Activity
 */
public class ChildrenInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText tv_childer_name;
	private EditText tv_childer_sex;
	private EditText tv_childer_card;
	private EditText tv_childer_birth;
	private EditText tv_childer_class;
	private EditText tv_childer_adr;
	private Button btn_save;
	private ProgressDialog dialong;
	/**
	 * Read from the intent and sent unchanged with every save; no field on screen edits it.
	 */
	private String cno;
	private String cname;
	private String cardno;
	private String caddress;
	private String cclass;
	private String csex;
	private String cbirth;
	private String cphoto;
	/**
	 * The picker's starting date: the current time at first, then replaced by the field's parsed
	 * date each time the picker opens.
	 */
	private Calendar mCa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childreninfo);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("我的孩子");
		showLeftIcon();
		tv_childer_name = (EditText) findViewById(R.id.tv_childer_name);
		tv_childer_sex = (EditText) findViewById(R.id.tv_childer_sex);
		tv_childer_card = (EditText) findViewById(R.id.tv_childer_card);
		tv_childer_birth = (EditText) findViewById(R.id.tv_childer_birth);
		tv_childer_class = (EditText) findViewById(R.id.tv_childer_class);
		tv_childer_adr = (EditText) findViewById(R.id.tv_childer_adr);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		// Tapping the birth field opens the date picker instead of allowing typed input.
		tv_childer_birth.setOnClickListener(this);
		tv_childer_birth.setInputType(InputType.TYPE_NULL); //不弹出键盘
	}

	@Override
	public void initData() {
		mCa = Calendar.getInstance();
		// A missing extra yields null, and setText(null) shows an empty field.
		cno = getIntent().getStringExtra("cno");
		cname = getIntent().getStringExtra("cname");
		cardno = getIntent().getStringExtra("cardno");
		caddress = getIntent().getStringExtra("caddress");
		cclass = getIntent().getStringExtra("cclass");
		csex = getIntent().getStringExtra("csex");
		cbirth = getIntent().getStringExtra("cbirth");
		tv_childer_name.setText(cname);
		tv_childer_card.setText(cardno);
		tv_childer_birth.setText(cbirth);
		tv_childer_class.setText(cclass);
		tv_childer_sex.setText(csex);
		tv_childer_adr.setText(caddress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_childer_birth:
			showDataPicker();
			break;
		case R.id.btn_save:
			// Values are read from the fields at save time, so the user's edits replace the values
			// that came with the intent.
			cname = tv_childer_name.getText().toString();
			cbirth = tv_childer_birth.getText().toString();
			cardno = tv_childer_card.getText().toString();
			csex = tv_childer_sex.getText().toString();
			cclass = tv_childer_class.getText().toString();
			caddress = tv_childer_adr.getText().toString();
			setChildenInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: setChildenInfo
	 * @Description: 保存修改后的数据
	 */
	private void setChildenInfo() {
		asyncHttpClient.post(HttpConstants.SET_CHILDREN,
				HttpConstants.setChildren(cno, cname, cardno, csex, cclass, cbirth, caddress, cphoto),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// A new dialog is built for each save in onStart, and onFinish cancels it
						// after either outcome.
						dialong = new ProgressDialog(ChildrenInfoActivity.this);
						dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialong.setMessage("正在保存数据，请稍后.....");
						dialong.setIndeterminate(false);
						dialong.setCancelable(true);
						dialong.show();
					}

					@Override
					public void onFinish() {
						dialong.cancel();
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						// The server's message is shown whenever the response parses, whether the
						// save was accepted or refused.
						if (responseData != null) {
							Toast.makeText(getApplicationContext(), responseData.getResultMsg(),
									Toast.LENGTH_LONG).show();
						}
						// Only result code "1" closes the screen; otherwise the edits stay in
						// place for another try.
						if (responseData != null && responseData.getResultCode().equals("1")) {
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A network failure shows a fixed message and keeps the fields, so the
						// user can save again.
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * @Title: showDataPicker
	 * @Description: 显示日历
	 */
	@SuppressLint("SimpleDateFormat")
	private void showDataPicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String birth = tv_childer_birth.getText().toString();
		try {
			// If the text does not parse (an empty field, for example), mCa keeps its earlier
			// value, so the dialog opens on the current date or the last date parsed.
			mCa.setTime(sdf.parse(birth));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// No date-set listener is passed; the positive button below reads the picker directly
		// instead.
		final DatePickerDialog mDialog = new DatePickerDialog(ChildrenInfoActivity.this, null,
				mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH), mCa.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				//获取日期对象
				DatePicker datePicker = mDialog.getDatePicker();
				int myear = datePicker.getYear(); //获取年
				// Months are 0-based in the picker, so March comes back as 2 and is written as 3.
				// The text is not zero-padded: 5 March 2015 becomes "2015-3-5", which the parse
				// above still reads back, because numeric fields accept fewer digits.
				int mmonth = datePicker.getMonth() + 1; //获取月，0 - 11
				int mday = datePicker.getDayOfMonth(); //天
				//动态设置日期
				tv_childer_birth.setText(myear + "-" + mmonth + "-" + mday);
			}
		});
		// The negative button does nothing beyond the dialog's own dismissal, so the field keeps
		// its old date.
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mDialog.show();
	}

}
