/*
 * Form for adding a child: name, card number and address are typed, while sex, birth date and
 * class are picked from dialogs. A head photo can be picked, cropped and uploaded before saving.
 * onCreate wires the views, reads the user fields in initData, and then initClass fetches the
 * class list with kid, position and phone to fill the class sheet. A picked photo comes back
 * through onActivityResult with request code 200 and is uploaded by uploadHead, which keeps the
 * uploading flag and the photo URL. save reads and checks the fields, addChildren posts them, and
 * on success the screen returns RESULT_OK with fresh set to true and closes.
 */
package com.bramero.app.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bramero.app.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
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

public class ManageChildrenAddActivity extends BaseActivity {

	/**
	 * txt_right is reused as the save button.
	 */
	private TextView btn_send,tv_birth,tv_class;
	private EditText tv_name,tv_cardno,tv_address;
	private RoundImageView iv_userhead;
	private LinearLayout ll_class,ll_birth,ll_sex,ll_family;
	private TextView tv_sex;
	private ColaProgress colaProgress;
	
	/**
	 * Copied from the views by save and sent by addChildren; photo stays null unless an upload has
	 * succeeded.
	 */
	private String name,sex,cclass,birth,cardno,address,photo;
	private String path,kid,phone,position;
	/**
	 * True from the start of uploadHead until the upload listener reports success or error; save
	 * refuses to post while it is true.
	 */
	private boolean uploading;
	private ActionSheetDialog actionSheet;
	/**
	 * Current date taken in initData; it seeds the date picker every time it opens, rather than
	 * the last date picked.
	 */
	private Calendar mCa;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_children_add);
		initUserOption();

		initActionBar();
		initView();
		initData();
		// Runs after initData because the class request needs kid, position and phone.
		initClass();
	}

	@Override
	public void initView() {
		showLeftIcon();
		setActionBarTitle("添加学生资料");
		
		ll_family = (LinearLayout) findViewById(R.id.ll_family);
		// The family section is hidden on this screen.
		ll_family.setVisibility(View.GONE);
		
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_sex =  (TextView) findViewById(R.id.tv_sex);
		tv_cardno = (EditText) findViewById(R.id.tv_cardno);
		
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_class = (TextView) findViewById(R.id.tv_class);
		// The class cannot be typed; it is chosen through the ll_class sheet.
		tv_class.setFocusable(false);
		tv_address = (EditText) findViewById(R.id.tv_address);
		iv_userhead = (RoundImageView) findViewById(R.id.iv_head);
		iv_userhead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openCameraSDKPhotoPick();
				
			}
		});
		
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		ll_class.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showClassDialog();
				
			}
			
		});
		
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showSexDialog();
				
			}
			
		});
		
		ll_birth = (LinearLayout) findViewById(R.id.ll_birth);
		ll_birth.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showDataPicker();
				
			}
			
		});
		
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("保存");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				save();
			}
			
		});

	}
	private void showDataPicker() {
		DatePickerDialog mDialog;
		// No date-set listener is given; the positive button reads the picker itself.
		mDialog = new DatePickerDialog(mContext, null, mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH), mCa.get(Calendar.DAY_OF_MONTH));
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = mDialog.getDatePicker();
                int myear = datePicker.getYear();//获取年
                int mmonth = datePicker.getMonth();//获取月份，从0开始，要+1
                int mday =  datePicker.getDayOfMonth();//获取日
                // getMonth is 0-based, so month index 2 is written as "3"; months and days are not
                // zero-padded.
                tv_birth.setText(myear + "-" + (mmonth + 1) + "-" + mday);
                }
            });
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mDialog.show();
		
	}
	private void showSexDialog() {
		// Each option has its own listener that writes a fixed text and ignores which.
		ActionSheetDialog.OnSheetItemClickListener listener1 = new OnSheetItemClickListener() {
					 @Override
					 public void onClick(int which) {
						 tv_sex.setText( "男");
						 }
		};
		ActionSheetDialog.OnSheetItemClickListener listener2 = new OnSheetItemClickListener() {
                  @Override
                  public void onClick(int which) {
                           tv_sex.setText( "女");
                 }
		};
		new ActionSheetDialog(mContext)
					.builder()
					.setTitle("请选性别")
					.addSheetItem("男",null,listener1)
					.addSheetItem("女",null,listener2).show();
		
	}
	
	@Override
	public void initData() {
		
		mCa = Calendar.getInstance();
		kid = user.getKid();
		phone = user.getPhone();
		position = user.getPosition();
		
	}
	
	/**
	 * One parameter object is reused; single-select and crop are set on it each time the picker
	 * opens.
	 */
	private PhotoParameter mPhotoParameter = new PhotoParameter();

	/**
	 * 打开拍照选图界面
	 */
	public void openCameraSDKPhotoPick() {
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoPickActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_camerasdk_parameter",
				mPhotoParameter);
		mPhotoParameter.setSingle_mode(true);
		mPhotoParameter.setCroper_image(true);
		intent.putExtras(bundle);
		// Request code 200 is the only one onActivityResult handles.
		startActivityForResult(intent, 200);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 200:
			// A cancelled pick with no data keeps the previous path and photo.
			if (data != null) {

				path = data.getStringExtra("path");
				// Shows the local file at once, before the upload finishes.
				Picasso.with(mContext).load(new File(path)).into(iv_userhead);
				uploadHead();
			}
			break;

		}

	}

	private void uploadHead() {
		uploading = true;
		// Every picked image starts a new upload of the file at path.
		QiniuUtils.from(mContext).queue(new File(path), new QiniuUtils.UploadListener() {

			@Override
			public void onSuccess(File file, String key) {
					// photo is set only here, once the upload reports success. Until then save
					// waits for it.
					photo = HttpConstants.API_URL+key;
					uploading = false;
				
			}

			@Override
			public void onError(int code) {
				// On error, photo keeps its earlier value (null or a previous upload), so save can
				// go ahead without the new picture.
				uploading = false;
				Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	private void save() {

		name  = tv_name.getText().toString();
		sex  = tv_sex.getText().toString();
		cardno  = tv_cardno.getText().toString();
		birth  = tv_birth.getText().toString();
		cclass  = tv_class.getText().toString();
		address   = tv_address.getText().toString();
		
		// Checks run in order: name, then a card number of exactly 10 characters, then class, then a
		// head photo still uploading. Only the first failure is shown. Sex, birth and address are not
		// checked.
		if(name.isEmpty()){
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(cardno.isEmpty()||(cardno.length()!=10)){
			Toast.makeText(mContext, "请输入正确的卡号", Toast.LENGTH_SHORT).show();
		}else if(cclass.isEmpty()){
			Toast.makeText(mContext, "请输入班级", Toast.LENGTH_SHORT).show();
		}else if(uploading){
			Toast.makeText(mContext, "头像上传中，请稍后", Toast.LENGTH_SHORT).show();
		}else{
			addChildren();
		}

	}
	
	private void addChildren() {
		

		// photo may be null here when no upload has succeeded.
		asyncHttpClient.post(HttpConstants.ADD_CHILDREN, HttpConstants.addChildren(kid, name, cardno, sex, cclass, birth, address, photo),new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				// Shown when the request starts and cannot be cancelled; onFinish dismisses it.
				colaProgress = ColaProgress.show(mContext,"保存中",true,false,null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(
						result, ResponseData.class);
				// The server message is shown for both success and rejection.
				if (responseData != null) {
					Toast.makeText(ManageChildrenAddActivity.this,
							 responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
				}
				if (responseData != null && responseData.getResultCode().equals("1")) {
					
					Intent mIntent = new Intent();
					   // The list screen reads fresh in its onActivityResult and reloads page 1.
					   mIntent.putExtra("fresh", true);
					   setResult(RESULT_OK, mIntent);
					   finish();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(colaProgress!=null)colaProgress.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The screen stays open, so the user can save again.
				Toast.makeText(mContext,
						"添加失败",Toast.LENGTH_SHORT).show();
			}
		});

	

	}
	
	private void initClass() {

		// The sheet is built before the request so onSuccess can add one item per class.
		actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder();
		actionSheet.setTitle("请选择发布班级");

		asyncHttpClient.get(HttpConstants.GET_CLASS, HttpConstants.getClass(kid,  position,phone),new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(
						result, ResponseData.class);
				if (responseData != null && responseData.getResultCode().equals("1")) {
					ArrayList<BbtClass> bbtClass = responseData.getResultValue().getBbtClass();
					
					 
					for(int i=0;i<bbtClass.size();i++)
					{
						// Each listener captures its own final copy, so each item writes its own
						// class name.
						final String cname = bbtClass.get(i).getCname();
						
						OnSheetItemClickListener listener = new OnSheetItemClickListener() {
							 @Override
							   public void onClick(int which) {
									tv_class.setText(cname);
									}
							 };
							 actionSheet.addSheetItem(cname, null, listener);
					}
					
				}


			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure; after a failure no class items have been added.
				actionSheet.setSheetItems();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "获取班级失败", Toast.LENGTH_SHORT).show();
			}
		});


	}
	private void showClassDialog() {
		// Shows the sheet that initClass filled from the class request.
		actionSheet.showView();

	}

}
