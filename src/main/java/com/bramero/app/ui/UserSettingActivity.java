/*
 * Shows the signed-in user's profile fields from the inherited user object, lets the user change
 * the avatar and display name, and opens the password screen. An avatar change goes through the
 * photo picker (request 200), then onActivityResult shows the chosen file, then uploadHead queues
 * it through QiniuUtils, and on upload success the photo URL is rebuilt and setUser saves it. A
 * name change comes back from UserSettingUsernameActivity (request 201) and also goes through
 * setUser. setUser updates the user object and the "userinfo" cache before posting to the server.
 * The progress dialog opened for an avatar save is closed either by the upload error path or by
 * setUser's onFinish.
 */
package com.bramero.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.Header;

/*用户信息设置*/
public class UserSettingActivity extends BaseActivity {

	private ImageView iv_userhead;
	private TextView txt_phone, txt_username, txt_position;
	
	private RelativeLayout rl_userhead, rl_username,rl_password;
	/**
	 * These hold working copies of the user's fields. setUser sends name and photo from here, so
	 * both must be current before it runs.
	 */
	private String position, kid, phone, photo, path, name, id;//user中各项
	private ColaProgress colaProgress;
	
	private PhotoParameter mPhotoParameter = new PhotoParameter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		initActionBar();
		initUserOption();
		initView();
		initData();
		
	}

	@Override
	public void initView() {
		setActionBarTitle("个人信息");
		showLeftIcon();
		rl_userhead = (RelativeLayout) findViewById(R.id.rl_userhead);
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_password = (RelativeLayout) findViewById(R.id.rl_password);
		txt_username = (TextView) findViewById(R.id.tv_username);
		txt_phone = (TextView) findViewById(R.id.tv_phone);
		txt_position = (TextView) findViewById(R.id.tv_position);
		iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
		
		rl_userhead.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openCameraSDKPhotoPick();
	        }
		});
		
		rl_username.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(mContext,UserSettingUsernameActivity.class);
				// Request code 201 is matched in onActivityResult. The name screen returns
				// RESULT_OK only when the name actually changed.
				startActivityForResult(intent, 201);
	        }
		});
		
		rl_password.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this,UserSettingPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		iv_userhead.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The preview opens only once a photo URL or path is known; with no avatar a tap
				// does nothing.
				if(!StringUtil.isEmpty(photo)){
					Intent intent = new Intent();
					intent.setClass(mContext, PhotoPreviewActivity.class);
					intent.putExtra("photo", photo);
					intent.putExtra("title", "查看头像");
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so nothing is saved and no dialog is opened.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 200:
				if(data!=null){
					// This dialog is dismissed by uploadHead's onError or, after a successful
					// upload, by setUser's onFinish.
					colaProgress = ColaProgress.show(mContext, "保存中", true,
							true, null);
					path = data.getStringExtra("path");
					// Loading the local file shows the new avatar before the upload finishes.
					Picasso.with(mContext).load(new File(path)).into(iv_userhead);
					uploadHead();
				}
				break;
			case 201:
				// The new name is shown and saved at once; setUser sends it along with the current
				// photo value.
				name = data.getStringExtra("newname");
				txt_username.setText(name);
				setUser();
				break;
			default:
				break;
			}
			
		}
	}

	@Override
	public void initData() {
		position = user.getPosition();
		kid = user.getKid();
		phone = user.getPhone();
		photo = user.getHead();
		name = user.getUsername();
		id = user.getIdentifier();
		txt_position.setText(position);
		txt_phone.setText(phone);
		txt_username.setText(name);
		ImageLoader.getInstance().displayImage(photo, iv_userhead, options);
	}
	
	//打开图片选择页面（单选并裁剪）
	public void openCameraSDKPhotoPick(){
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoPickActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		// Single mode and cropping ask the picker for one cropped image, which comes back as the
		// "path" extra under request 200.
		mPhotoParameter.setSingle_mode(true);
		mPhotoParameter.setCroper_image(true);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}
	
	private void uploadHead(){
		QiniuUtils.from(mContext).queue(new File(path), new QiniuUtils.UploadListener() {
			public void onSuccess(File file, String key) {
				// The stored head becomes API_URL followed by the upload key, so a key of "a.jpg"
				// yields API_URL + "a.jpg".
				photo = HttpConstants.API_URL+key;
				setUser();
			}
			public void onError(int code) {
				Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
				if(colaProgress!=null){
					colaProgress.dismiss();
				}
			}
		});
	}
	
	private void setUser(){
		// The local user and the cache are updated before the request is sent, so they hold the
		// new values whatever the server answers.
		user.setUsername(name);
		user.setHead(photo);
		mCache.put("userinfo", user);
		asyncHttpClient.post(HttpConstants.SET_USER, HttpConstants.setUser(id, position, name, photo),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null) {
							if(responseData.getResultCode().equals("1")){
								
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// colaProgress is set only by avatar saves, so for a name-only save it is
						// either null or the earlier dialog.
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
