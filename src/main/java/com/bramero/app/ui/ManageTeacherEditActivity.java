/*
 * Edits an existing teacher record handed in through the launching intent, prefilling the form and
 * letting the user change sex, birth date and class, or replace the head photo through the picker
 * and an upload to Qiniu cloud storage. The class choices come from a server request made at
 * start-up, which fills one action sheet that the class row reopens each time. Save posts every
 * form value with the teacher number to SET_TEACHER. Delete sends only that number after a
 * confirmation. On result code "1" both return RESULT_OK with "fresh" set. The photo and uploading
 * fields are shared between the upload callbacks and save, so a save is refused until an upload
 * ends.
 */
package com.bramero.app.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtClass;
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.bramero.app.ui.widget.ActionSheetDialog.SheetItemColor;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.RoundImageView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.QiniuUtils.UploadListener;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

public class ManageTeacherEditActivity extends BaseActivity {
	/**
	 * kid, phone and position come from the logged-in user and are used only to request the class
	 * list.
	 */
	private String kid;
	private String phone;
	private String position;
	private BbtTeacher bbtTeacher;
	/**
	 * Local file path returned by the photo picker; uploadHead reads it.
	 */
	private String path;
	private ColaProgress colaProgress;
	private String name;
	private String sex;
	private String tcardno;
	private String birth;
	private String tel;
	private String address;
	/**
	 * Teacher number that identifies the record in both the save and the delete request.
	 */
	private String tno;
	/**
	 * Head image URL: it starts as the teacher's current one and is replaced only when an upload
	 * succeeds. Whether it is empty decides what tapping the avatar does.
	 */
	private String photo;
	/**
	 * Set true when an upload is queued and false in either upload callback; save refuses to post
	 * while it is true.
	 */
	private boolean uploading;
	private String tclass;
	// 底部弹窗
	private ActionSheetDialog actionSheet;
	// EditText
	private EditText tv_name;
	private EditText tv_cardno;
	private EditText tv_tel;
	private EditText tv_address;
	// TextView
	private TextView tv_sex;
	private TextView tv_birth;
	private TextView tv_class;
	// LinearLayout
	private LinearLayout ll_class;
	private LinearLayout ll_sex;
	private LinearLayout ll_birth;
	// Button
	private Button btn_del;
	private TextView btn_right;
	/**
	 * Set to the current time in initData, so the date picker opens at today rather than at the
	 * stored birth date.
	 */
	private Calendar mCa;
	private RoundImageView iv_userhead;
	// 选图参数
	private PhotoParameter mPhotoParameter = new PhotoParameter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_add);
		initUserOption();
		initActionBar();
		// initData fills views that initView looks up, and initClass needs kid, position and phone
		// set by initData, so these three calls must stay in this order.
		initView();
		initData();
		initClass();

	}

	@Override
	public void initView() {
		showLeftIcon();
		// initData replaces this title with one that includes the teacher's name.
		this.setActionBarTitle("编辑教师资料");
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_cardno = (EditText) findViewById(R.id.tv_cardno);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_tel = (EditText) findViewById(R.id.tv_tel);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_address = (EditText) findViewById(R.id.tv_address);
		// 教师头像
		iv_userhead = (RoundImageView) findViewById(R.id.iv_head);
		iv_userhead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//如果photo为空，那么就上传图片，如果不为空那就查看，或者更换
				if (StringUtil.isEmpty(photo)) {
					openCameraSDKPhotoPick();
				} else {
					new ActionSheetDialog(mContext).builder().setTitle("请选择操作")
							.setCancelable(true).setCanceledOnTouchOutside(true)
							.addSheetItem("查看大头像", null, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent();
									intent.setClass(mContext, PhotoPreviewActivity.class);
									intent.putExtra("photo", photo);
									intent.putExtra("title", "查看头像");
									mContext.startActivity(intent);
								}
							}).addSheetItem("更换头像", null, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									openCameraSDKPhotoPick();
								}
							}).show();
				}

			}
		});
		// 班级
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		ll_class.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showClassDialog();

			}
		});
		// 性别
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		// 出生日期
		ll_birth = (LinearLayout) findViewById(R.id.ll_birth);
		ll_birth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker();
			}
		});
		// 删除
		btn_del = (Button) findViewById(R.id.btn_del);
		// The layout is shared with the add screen, so the delete button is made visible only
		// here.
		btn_del.setVisibility(View.VISIBLE);
		btn_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();
			}
		});
		// 保存
		btn_right = (TextView) findViewById(R.id.txt_right);
		btn_right.setText("保存");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void showDataPicker() {
		// No date-set listener is passed; the chosen date is read from the picker only when the
		// positive button is pressed.
		DatePickerDialog mDialog = new DatePickerDialog(mContext, null, mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH),
				mCa.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mDialog.getDatePicker();
				int myear = datePicker.getYear();
				int mmonth = datePicker.getMonth();
				int mday = datePicker.getDayOfMonth();
				// DatePicker months are zero-based, so index 0 is shown as 1. Nothing is
				// zero-padded, so a single-digit month or day stays one digit.
				tv_birth.setText(myear + "-" + (mmonth + 1) + "-" + mday);
			}
		});

		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		mDialog.show();
	}

	@Override
	public void initData() {
		mCa = Calendar.getInstance();
		kid = user.getKid();
		phone = user.getPhone();
		position = user.getPosition();
		// The launching intent must carry a BbtTeacher under "bbtTeacher", because every following
		// line dereferences it.
		bbtTeacher = (BbtTeacher) getIntent().getSerializableExtra("bbtTeacher");
		// 教师编号
		tno = bbtTeacher.getTno();
		// 教师头像
		photo = bbtTeacher.getThead();
		this.setActionBarTitle("修改" + bbtTeacher.getTname() + "的资料");
		tv_name.setText(bbtTeacher.getTname());
		tv_address.setText(bbtTeacher.getTaddress());
		tv_cardno.setText(bbtTeacher.getTcardno());
		tv_birth.setText(bbtTeacher.getTbirth());
		tv_class.setText(bbtTeacher.getTclass());
		tv_sex.setText(bbtTeacher.getTsex());
		tv_tel.setText(bbtTeacher.getTmobile());
		ImageLoader.getInstance().displayImage(bbtTeacher.getThead(),iv_userhead,options);

	}

	// 选择性别
	private void showSexDialog() {
		// Each choice only sets the label; save reads whatever text tv_sex holds at that moment.
		new ActionSheetDialog(mContext).builder().setTitle("请选性别").addSheetItem("男", null, new OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				tv_sex.setText("男");
			}
		}).addSheetItem("女", null, new OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				tv_sex.setText("女");
			}
		}).show();

	}

	/*
	* 摄像头操作
	*/
	public void openCameraSDKPhotoPick() {
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoPickActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		// Single-image mode and cropping are set on the shared parameter object each time the
		// picker is opened.
		mPhotoParameter.setSingle_mode(true);
		mPhotoParameter.setCroper_image(true);
		intent.putExtras(b);
		// Request code 200 must match the case in onActivityResult.
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result intent is acted on; resultCode is not consulted, so any returned
		// intent with a path triggers an upload.
		switch (requestCode) {
		case 200:
			if (data != null) {
				path = data.getStringExtra("path");
				// The local file is shown at once, before the upload finishes.
				Picasso.with(mContext).load(new File(path)).into(iv_userhead);
				uploadHead();
			}
			break;
		default:
			break;
		}
	}

	// 将照片上传至七牛云
	private void uploadHead() {
		uploading = true;
		// The callbacks arrive later. Until one of them runs, uploading stays true and save is
		// blocked.
		QiniuUtils.from(mContext).queue(new File(path), new UploadListener() {

			@Override
			public void onSuccess(File file, String key) {
				// photo changes only after the upload succeeds, and save waits for it. A save after
				// an error sends the previous value.
				photo = HttpConstants.API_URL + key;
				uploading = false;
			}

			@Override
			public void onError(int code) {
				uploading = false;
				// The avatar keeps showing the locally picked image even though photo was not
				// updated.
				Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 保存
	private void save() {
		// Values are copied into fields because setTeacher builds the request from them.
		name = tv_name.getText().toString();
		sex = tv_sex.getText().toString();
		tcardno = tv_cardno.getText().toString();
		birth = tv_birth.getText().toString();
		tel = tv_tel.getText().toString();
		tclass = tv_class.getText().toString();
		address = tv_address.getText().toString();
		// Only name and phone are checked, and a head photo still uploading must finish first; the
		// other fields may be sent empty.
		if (name.isEmpty()) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// Any length other than 11 is rejected; for example a 10- or 12-character entry fails. The
		// characters are not checked to be digits.
		if (tel.isEmpty() || tel.length() != 11) {
			Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (uploading) {
			Toast.makeText(mContext, "头像上传中，请稍后", Toast.LENGTH_SHORT).show();
			return;
		}
		// setTeacher reads the fields just copied above, so this call must come after them.
		setTeacher();

	}

	private void setTeacher() {
		asyncHttpClient.post(HttpConstants.SET_TEACHER,
				HttpConstants.setTeacher(tno, name, tcardno, tclass, sex, tel, birth, address, photo),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();

						// The progress dialog is kept in a field shared with the delete request,
						// and onFinish dismisses it.
						colaProgress = ColaProgress.show(mContext, "保存中", true, false, null);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null) {
							Toast.makeText(ManageTeacherEditActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
						}
						// Result code "1" is success: return RESULT_OK with "fresh", then
						// close. Any other code leaves the form open.
						if (responseData != null && responseData.getResultCode().equals("1")) {
							Intent mIntent = new Intent();
							mIntent.putExtra("fresh", true);
							ManageTeacherEditActivity.this.setResult(RESULT_OK, mIntent);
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
						// The photo and the form are left as they were, so the user can retry the
						// save.
						Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 删除
	private void delete() {
		// The sheet has a single confirming item; tapping outside it or cancelling skips the
		// request.
		new ActionSheetDialog(mContext).builder().setTitle("删除此条内容后不可恢复，确定删除？").setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确认删除", SheetItemColor.Red, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						delTeacher();
					}
				}).show();
	}

	private void delTeacher() {
		// The delete is a GET that sends only the teacher number. On code "1" it returns the same
		// "fresh" result as a save.
		asyncHttpClient.get(HttpConstants.DEL_TEACHER, HttpConstants.delTeacher(tno), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				colaProgress = ColaProgress.show(mContext, "删除中", true, false, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				if (responseData != null) {
					Toast.makeText(ManageTeacherEditActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
				}
				if (responseData != null && responseData.getResultCode().equals("1")) {
					Intent mIntent = new Intent();
					mIntent.putExtra("fresh", true);
					ManageTeacherEditActivity.this.setResult(RESULT_OK, mIntent);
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
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获取班级列表
	private void initClass() {
		// The sheet is built once here with only its title. Items are appended as the response
		// arrives, and setSheetItems runs in onFinish.
		actionSheet = new ActionSheetDialog(mContext);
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
						// If the response is unparsable or its code is not "1", no items are added
						// and the sheet keeps only its title.
						if (responseData != null && responseData.getResultCode().equals("1")) {
							ArrayList<BbtClass> bbtClass = responseData.getResultValue().getBbtClass();
							for (int i = 0; i < bbtClass.size(); i++) {
								// A final copy is taken so that each item's listener sets its own
								// class name.
								final String cname = bbtClass.get(i).getCname();
								actionSheet.addSheetItem(cname, null, new OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										tv_class.setText(cname);
									}
								});

							}
						} else {
							return;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the sheet is finalized
						// either way, even with no items.
						actionSheet.setSheetItems();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	private void showClassDialog() {
		// The same sheet built in initClass is reused. The list is not fetched again. A tap made
		// before the request finishes shows the sheet before setSheetItems has run.
		actionSheet.showView();

	}

}
