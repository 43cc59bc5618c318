/*
 * Lets the user enter a new teacher's details and head photo, then posts them to the server.
 * onCreate wires the views first, then initData reads the kid, phone and position from the
 * logged-in user, which initClass needs to fetch the class list into an action sheet. The head
 * photo goes through a pick-and-crop screen and is uploaded in the background. Its resulting URL
 * is stored in photo, while the uploading flag holds back save. After a successful add, the
 * activity returns RESULT_OK with fresh=true so the calling list reloads, and then it finishes.
 */
package com.bramero.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtClass;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.RoundImageView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.QiniuUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

public class ManageTeacherAddActivity extends BaseActivity {

	private String name;
	private String sex;
	private String birth;
	private String tcardno;
	private String tel;
	private String address;
	private String phone;
	private String kid;
	private String position;
	private String tclass;
	/**
	 * Head photo URL sent with the add request.
	 */
	private String photo;
	private TextView btn_send;
	private EditText tv_name;
	private EditText tv_cardno;
	private TextView tv_birth;
	private EditText tv_tel;
	private TextView tv_class;
	private EditText tv_address;
	private LinearLayout ll_sex;
	private LinearLayout ll_birth;
	private LinearLayout ll_class;
	/**
	 * Class picker that initClass fills from the server and showClassDialog opens.
	 */
	private ActionSheetDialog actionSheet;

	private PhotoParameter mPhotoParameter = new PhotoParameter();
	private RoundImageView iv_userhead;
	/**
	 * Local file of the picked head photo, as returned by the pick screen.
	 */
	private String path;
	/**
	 * True from the start of an upload until its success or error callback; save refuses to send
	 * while it is set.
	 */
	private boolean uploading;
	private TextView tv_sex;
	/**
	 * Calendar holding the date at the time initData ran; it seeds the birth date picker.
	 */
	private Calendar mCa;
	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_add);
		initUserOption();
		initActionBar();
		initView();
		initData();
		// Must follow initData, because its request uses the kid, position and phone set there.
		initClass();
	}

	@Override
	public void initView() {
		showLeftIcon();
		setActionBarTitle("添加教师资料");
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_cardno = (EditText) findViewById(R.id.tv_cardno);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_tel = (EditText) findViewById(R.id.tv_tel);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_address = (EditText) findViewById(R.id.tv_address);
		iv_userhead = (RoundImageView) findViewById(R.id.iv_head);
		iv_userhead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCameraSDKPhotoPick();
			}
		});
		ll_class= (LinearLayout)findViewById(R.id.ll_class);
		ll_class.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showClassDialog();
			}
		});
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		ll_birth = (LinearLayout) findViewById(R.id.ll_birth);
		ll_birth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker();
			}
		});
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("保存");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void showDataPicker() {
		// The date listener is null; the chosen date is read from the picker only when the
		// positive button is pressed.
		final DatePickerDialog mDialog = new DatePickerDialog(mContext, null, mCa.get(Calendar.YEAR),
				mCa.get(Calendar.MONTH), mCa.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mDialog.getDatePicker();
				int myear = datePicker.getYear();
				int mmonth = datePicker.getMonth();
				int mday = datePicker.getDayOfMonth();
				// getMonth is zero-based, hence the +1. For example, 5 March 2010 is shown as
				// "2010-3-5" with no zero padding, and save later sends this text as the birth
				// date.
				tv_birth.setText(String.valueOf(myear) + "-" + (mmonth + 1) + "-" + String.valueOf(mday));
			}
		});
		// Cancel leaves the birth text unchanged.
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		mDialog.show();
	}

	@Override
	public void initData() {
		mCa = Calendar.getInstance();
		kid = user.getKid();
		phone =user.getPhone();
		position =user.getPosition();
	}

	/**
	 * 选择性别
	 */
	private void showSexDialog() {
		new ActionSheetDialog(mContext).builder().setTitle("请选性别")
				.addSheetItem("男", null, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// save reads the sex from this text, so before any choice it sends
						// whatever tv_sex already holds.
						tv_sex.setText("男");
					}
				}).addSheetItem("女", null, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						tv_sex.setText("女");

					}
				}).show();
	}

	// 打开openCameraSDKPhotoPick
	public void openCameraSDKPhotoPick() {
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoPickActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		// The picker is set to return one image with cropping. Request code 200 routes its reply
		// to onActivityResult.
		mPhotoParameter.setSingle_mode(true);
		mPhotoParameter.setCroper_image(true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 200);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the photo picker's code 200 is handled; resultCode is not checked, only that data
		// is present.
		switch (requestCode) {
		case 200:
			if (data != null) {
				path = data.getStringExtra("path");
				// The picked file is shown at once, before its upload has finished.
				Picasso.with(mContext).load(new File(path)).into(iv_userhead);
				uploadHead();
			}

			break;
		default:
			break;
		}
	}

	private void uploadHead() {
		uploading = true;
		// Each pick queues a new upload of the file at path.
		QiniuUtils.from(mContext).queue(new File(path), new QiniuUtils.UploadListener() {
			@Override
			public void onSuccess(File path, String key) {
				// photo is only set here; save waits for it while the upload runs. After a failed
				// upload it keeps the earlier value, which is null if no upload has succeeded.
				photo =HttpConstants.API_URL + key;
				uploading = false;
			}
			@Override
			public void onError(int code) {
				// Clearing the flag lets save proceed without a new photo URL.
				uploading = false;
				Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 保存教师信息
	 */
	private void save() {
		name = tv_name.getText().toString();
		sex = tv_sex.getText().toString();
		tcardno = tv_cardno.getText().toString();
		birth = tv_birth.getText().toString();
		tel = tv_tel.getText().toString();
		tclass = tv_class.getText().toString();
		address = tv_address.getText().toString();
		// The name is required, the phone number must be exactly 11 characters, and a head photo
		// still uploading must finish first. All other fields are sent as typed, even when empty.
		if (name.isEmpty()) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (tel.isEmpty() || tel.length() != 11) {
			Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (uploading) {
			Toast.makeText(mContext, "头像上传中，请稍后", Toast.LENGTH_SHORT).show();
		} else {
			addTeacher();
		}
	}

	/**
	 * 添加教师
	 */
	private void addTeacher() {
		// Sends the values save just read from the views, plus kid from the user and photo from
		// the upload.
		asyncHttpClient.post(HttpConstants.ADD_TEACHER, HttpConstants.addTeacher(kid, name, tcardno,tclass,
				sex, tel, birth, address, photo), new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog appears when the request starts and is dismissed in
						// onFinish.
						colaProgress = ColaProgress.show(mContext, "保存中", true, false, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null) {
							// The server's message is shown whatever the result code is.
							Toast.makeText(ManageTeacherAddActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
						}
						if (responseData != null && responseData.getResultCode().equals("1")) {
							Intent mIntent = new Intent();
							// fresh=true is the flag the teacher list's onActivityResult checks
							// before reloading.
							mIntent.putExtra("fresh", true);
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Reached on network or HTTP failure. A reply with a code other than "1"
						// is reported instead by the toast in onSuccess.
						Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	private void initClass() {
		actionSheet = new ActionSheetDialog(mContext);
		// builder() runs before any items are added; the sheet is filled when the class list
		// arrives.
		actionSheet.builder();
		actionSheet.setTitle("请选择发布班级");

		asyncHttpClient.get(HttpConstants.GET_CLASS, HttpConstants.getClass(kid, position, phone),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null && responseData.getResultCode().equals("1")) {
							final ArrayList<BbtClass> bbtClass = responseData.getResultValue().getBbtClass();
							for (int i = 0; i < bbtClass.size(); i++) {
								 // cname is final per iteration, so each item's listener writes
								 // its own class name into tv_class.
								 final String cname = bbtClass.get(i).getCname();
								actionSheet.addSheetItem(cname, null, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tv_class.setText(cname);
									}
								});
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the sheet is laid out even when
						// the request failed and no items were added.
						actionSheet.setSheetItems();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}
				});

	}

	private void showClassDialog() {
		// Shows whatever items have been added so far; before the class request finishes, this may
		// be none.
		actionSheet.showView();
	}
}
