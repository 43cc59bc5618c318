/*
 * Lets the user post a daily menu of breakfast, lunch and dinner, with a picked date as its title,
 * optional photos and a switch for showing it on the home page. The photo grid is backed by
 * pic_list, which getBundle rebuilds from the PhotoParameter image list each time the picker
 * returns, adding a trailing add-button entry while under the limit. Pressing send runs save,
 * which checks the input; saveInfo then compresses and uploads the photos and joins their keys
 * into photo; and postInfo sends the form. The title, content, isshow and photo fields carry
 * values from save through to postInfo.
 */
package com.bramero.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ImageInfo;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.ImageGridAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.SwitchView;
import com.bramero.app.util.GridViewUtil;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.ImageUtils;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class InfoPublishFoodActivity extends BaseActivity {
	/**
	 * Created once in initView and never updated, so the date picker always opens at the day the
	 * screen was built, not the last date chosen.
	 */
	private Calendar mCa;
	private EditText txt_content1_publish;
	private EditText txt_content2_publish;
	private EditText txt_content3_publish;
	private EditText txt_title_publish;
	private RelativeLayout rl_switch_publish;
	private SwitchView switch_isindex;
	private TextView btn_send;
	private GridView gv_photos;
	private ImageGridAdapter adapter;
	/**
	 * Picked photos plus, while below the limit, one add-button entry at the end; with the limit
	 * of 30, a size under 2 means no real photo.
	 */
	private ArrayList<ImageInfo> pic_list = new ArrayList<ImageInfo>();
	/**
	 * Replaced by the deserialized copy in getBundle; its image list holds the picked paths and is
	 * what the preview and the deletion on request code 300 index into.
	 */
	private PhotoParameter mPhotoParameter = new PhotoParameter();
	private ColaProgress colaProgress;
	/**
	 * title, content, isshow and photo are set in save and saveInfo and then read by postInfo when
	 * the form is posted.
	 */
	private String title;
	private String kid;
	private String name;
	private String phone;
	private String isshow;
	private String ctitle;
	private String pubclass;
	private String content;
	private String position;
	private String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_food);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		txt_content1_publish = (EditText) this
				.findViewById(R.id.txt_content1_publish);
		txt_content2_publish = (EditText) this
				.findViewById(R.id.txt_content2_publish);
		txt_content3_publish = (EditText) this
				.findViewById(R.id.txt_content3_publish);
		txt_title_publish = (EditText) this
				.findViewById(R.id.txt_title_publish);
		// Not focusable, so a tap opens the date picker instead of the keyboard and the title can
		// only be set through the picker.
		txt_title_publish.setFocusable(false);
		mCa = Calendar.getInstance();
		txt_title_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDataPicker(txt_title_publish);
			}
		});

		rl_switch_publish = (RelativeLayout) findViewById(R.id.rl_switch_publish);
		rl_switch_publish.setVisibility(View.VISIBLE);
		switch_isindex = (SwitchView) this.findViewById(R.id.switch_isindex);
		btn_send = (TextView)this.findViewById(R.id.txt_right);
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
			
		});
		
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		adapter = new ImageGridAdapter(mContext,
				mPhotoParameter.getMax_image());
		gv_photos.setAdapter(adapter);
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter",
				mPhotoParameter);
		mPhotoParameter.setMax_image(30);
		// Builds the starting grid from the parameter, which holds the 30-image limit set just
		// above, so the add-button entry is present from the start.
		getBundle(b);
		gv_photos.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE keeps the grid from scrolling itself; its height is set to
				// show every row.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageInfo info = (ImageInfo) parent.getAdapter()
						.getItem(position);
				// The add entry opens the picker; any other entry opens a preview at its grid
				// index, which matches the image list index because the add entry is always last.
				if (info.isAddButton()) {
					ArrayList<String> list = new ArrayList<String>();
					for (ImageInfo pic : pic_list) {
						if (!pic.isAddButton()) {
							list.add(pic.getSource_image());
						}
					}
					openCameraSDKPhotoPick(InfoPublishFoodActivity.this, list);
				} else {
					openPhotoPreview(InfoPublishFoodActivity.this, position,
							mPhotoParameter.getImage_list(), 1);
				}
			}
		});

	}

	@Override
	public void initData() {
		kid = user.getKid();
		name = user.getUsername();
		phone = user.getPhone();
		pubclass = user.getCclass();
		position = user.getPosition();
		ctitle = this.getIntent().getStringExtra("ctitle");
		setActionBarTitle("发布食安食谱");
	}

	/**
	 * The dialog has no date-set listener, so only the positive button writes the date. The month
	 * comes 0-based from DatePicker and gets +1, with no zero padding: month index 2 and day 5
	 * give "-3-5" after the year.
	 */
	private void showDataPicker(final EditText view) {
		final DatePickerDialog mDialog = new DatePickerDialog(this, null,
				mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH),
				mCa.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = mDialog.getDatePicker();
						int myear = datePicker.getYear();
						int mmonth = datePicker.getMonth();
						int mday = datePicker.getDayOfMonth();
						view.setText(new StringBuilder().append(myear)
								.append("-").append((mmonth + 1)).append("-")
								.append(mday));

					}
				});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		mDialog.show();
	}

	/**
	 * Rebuilds pic_list from scratch on every call, so earlier entries are dropped rather than
	 * merged; a null bundle leaves the grid and the parameter unchanged.
	 */
	private void getBundle(Bundle bundle) {
		if (null != bundle) {
			pic_list = new ArrayList<ImageInfo>();
			mPhotoParameter = (PhotoParameter) bundle
					.getSerializable("extra_camerasdk_parameter");
			ArrayList<String> list = mPhotoParameter.getImage_list();
			if (null != list) {
				for (int i = 0; i < list.size(); i++) {
					ImageInfo img = new ImageInfo();
					img.setSource_image(list.get(i));
					pic_list.add(img);
				}
			}

			if (pic_list.size() < mPhotoParameter.getMax_image()) {
				ImageInfo item = new ImageInfo();
				item.setAddButton(true);
				pic_list.add(item);
			}
			adapter.setList(pic_list);
		}
	}

	/**
	 * Sends the current parameter, including its limit and the photos already picked, with request
	 * code 200; the result is handled in onActivityResult.
	 */
	public void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplication(), PhotoPickActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter",
				mPhotoParameter);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}

	/**
	 * Joins the non-empty meals with their labels; for example only breakfast "A" and dinner "B"
	 * give "早餐:A;晚餐:B", and dinner never gets a trailing semicolon. If all three are empty,
	 * content stays "" and the post is blocked.
	 */
	private void save() {
		title = txt_title_publish.getText().toString();
		String content1 = txt_content1_publish.getText().toString();
		String content2 = txt_content2_publish.getText().toString();
		String content3 = txt_content3_publish.getText().toString();
		content = "";
		if(!StringUtil.isEmpty(content1)){
			content += "早餐:" + content1 + ";";
		}
		if(!StringUtil.isEmpty(content2)){
			content += "中餐:" + content2 + ";";
		}
		if(!StringUtil.isEmpty(content3)){
			content += "晚餐:" + content3;
		}

		if (switch_isindex.isOpened()) {
			isshow = "1";
		} else {
			isshow = "0";
		}
		if (StringUtil.isEmpty(title) || StringUtil.isEmpty(content)) {
			Toast.makeText(mContext, "标题或内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// Home-page display is refused when pic_list holds only the add-button entry, that is,
			// when no photo is picked.
			if(isshow.equals("1") && pic_list.size() < 2){
				Toast.makeText(mContext, "不含图片，不可设置首页展示", Toast.LENGTH_SHORT).show();
			}else{
				saveInfo();
			}
		}
	}

	/**
	 * Each image is compressed in a copy (the picked file stays as it is), then queued for upload.
	 * The post is sent only once every file has a key.
	 */
	private void saveInfo() {
		// The progress dialog opened here is closed by postInfo's onFinish or by the first upload
		// error.
		colaProgress = ColaProgress.show(mContext, "发表中", true, true, null);
		if (pic_list.size() > 1) {
			// files maps each source path to its compressed copy, and uploadedKeys maps each
			// compressed copy to its returned key; the post fires once both maps hold the same
			// number of entries.
			final Map<File, String> uploadedKeys = new HashMap<>();
			final Map<String, File> files = new HashMap<>();
			for (ImageInfo pic : pic_list) {
				if (!pic.isAddButton()) {
					final File file = ImageUtils.compress(mContext, pic.getSource_image(), 720, 1280, 50);
					files.put(pic.getSource_image(), file);
					QiniuUtils.from(mContext).queue(file, new QiniuUtils.UploadListener() {
						@Override
						public void onSuccess(File file, String key) {
							uploadedKeys.put(file, key);
							if (uploadedKeys.size() == files.size()) {
								// Builds photo in grid order, each entry as API_URL + key + ";".
								// For two keys a and b this gives API_URL+"a;"+API_URL+"b;", with
								// a trailing semicolon.
								photo = "";
								for (ImageInfo pic : pic_list) {
									if (!pic.isAddButton()) {
										File temp = files.get(pic.getSource_image());
										photo += HttpConstants.API_URL + uploadedKeys.get(temp) + ";";
									}
								}
								postInfo();
							}
						}

						@Override
						public void onError(int code) {
							// A failed file never gets a key, so the count check above never
							// passes and no post is sent for this attempt.
							Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_SHORT).show();
							if (colaProgress != null) {
								colaProgress.dismiss();
							}
							return;
						}
					});
				}
			}

		} else {
			// No real photos: none is sent, whatever an earlier send uploaded.
			photo = null;
			postInfo();
		}
	}
	
	/**
	 * Posts every form field at once. Only result code "1" returns RESULT_OK with a "fresh" flag
	 * and closes the screen; any other code just shows the server message, and an unparsable reply
	 * shows nothing.
	 */
	private void postInfo(){
		asyncHttpClient.post(HttpConstants.SAVE_INFO, HttpConstants
				.saveInfo(kid, ctitle, title, content, pubclass, photo,
						name, phone, isshow, position), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result,
						ResponseData.class);
				if (responseData != null) {
					Toast.makeText(InfoPublishFoodActivity.this,
							responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
					if (responseData.getResultCode().equals("1")) {
						Intent mIntent = new Intent();
						mIntent.putExtra("fresh", true);
						// Flags the home screen for a refresh only when the post was marked for
						// home-page display.
						if (isshow.equals("1")) {
							BaseApplication.isHomefresh = true;
						}
						InfoPublishFoodActivity.this.setResult(RESULT_OK, mIntent);
						InfoPublishFoodActivity.this.finish();
					}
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
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(InfoPublishFoodActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 200 is the picker result and code 300 a preview result; either way the grid height
		// is recomputed afterwards because its contents may have changed.
		switch (requestCode) {
		case 200:
			// A null result, such as a cancelled picker, leaves the current photos as they are.
			if (null != data) {
				getBundle(data.getExtras());
			}
			GridViewUtil.setHeight(gv_photos, 4);
			break;
		case 300:
			if (null != data) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					// Removes the same index from both the adapter and the parameter's image list
					// so later previews and picker calls stay aligned with the grid.
					adapter.deleteItem(position);
					mPhotoParameter.getImage_list().remove(position);
				}
			}
			GridViewUtil.setHeight(gv_photos, 4);
			break;
		}
	}

}
