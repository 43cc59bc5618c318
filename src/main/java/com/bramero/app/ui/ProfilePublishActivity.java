/*
 * Collects a title, content and optional photos, then sends them as a new growth-record entry for
 * the class given by the intent's cno extra. The photo grid comes from a PhotoParameter whose
 * image list is turned into ImageInfo items, with an add-button item after them. Tapping that item
 * opens the picker under request code 200, and the picker's result rebuilds the grid; a result
 * under code 300 removes one photo. On send, each photo is compressed and queued for upload, and
 * once every upload has reported a key, the keys are joined into one string and posted along with
 * the user's details. A result code of "1" ends the screen with RESULT_OK and a "fresh" extra so
 * the caller can reload.
 */
package com.bramero.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ImageInfo;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.ImageGridAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GridViewUtil;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.ImageUtils;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ProfilePublishActivity extends BaseActivity {

	// 适配器
	private ImageGridAdapter adapter;

	// 若要需要配置photoPick(),必须配置mPhotoParameter
	private PhotoParameter mPhotoParameter = new PhotoParameter();
	private GridView gv_photos;
	/**
	 * Grid items: one per selected path in the parameter's order, followed by the add-button item
	 * when below the limit; saveInfo treats a size above 1 as "at least one real photo".
	 */
	private ArrayList<ImageInfo> pic_list = new ArrayList<ImageInfo>();

	private String kid;

	// 标题
	private EditText txt_title_publish;
	// 发表
	private TextView btn_send;
	// 内容
	private EditText txt_content_publish;

	private String cno;
	private String cname;

	private String name;
	private String title;
	private String phone;
	private String position;
	private String content;
	/**
	 * Semicolon-joined image URLs built in saveInfo, or null when no photo was chosen; postInfo
	 * sends it as it stands.
	 */
	private String photo;

	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_publish);
		
		initActionBar();
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		showLeftIcon();
		
		txt_content_publish = (EditText) findViewById(R.id.txt_content_publish);
		txt_title_publish = (EditText) findViewById(R.id.txt_title_publish);
		btn_send = (TextView) findViewById(R.id.txt_right);
		
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});

		// 显示图片
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		adapter = new ImageGridAdapter(mContext, mPhotoParameter.getMax_image());
		gv_photos.setAdapter(adapter);

		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		mPhotoParameter.setMax_image(30);
		// getBundle builds the starting grid from the parameter's current image list, adding the
		// add-button item while under the limit.
		getBundle(b);

		// 禁止表格滑动
		gv_photos.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					// Consuming ACTION_MOVE keeps the grid from scrolling; returning false for
					// other actions lets taps reach the item click listener.
					return true;
				}
				return false;
			}
		});

		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageInfo info = (ImageInfo) parent.getAdapter().getItem(position);
				if (info.isAddButton()) {
					ArrayList<String> list = new ArrayList<String>();
					for (ImageInfo pic : pic_list) {
						if (!pic.isAddButton()) {
							list.add(pic.getSource_image());
						}
					}
					openCameraSDKPhotoPick(ProfilePublishActivity.this, list);
				} else {
					// The grid position doubles as an index into the parameter's image list,
					// because photo items keep that list's order and the add button sits after
					// them.
					openPhotoPreview(ProfilePublishActivity.this, position,
							mPhotoParameter.getImage_list(),
							1);
				}
			}
		});
	}

	@Override
	public void initData() {
		kid = user.getKid();
		name = user.getUsername();
		phone = user.getPhone();
		position = user.getPosition();
		
		Intent intent = getIntent();
		cno = intent.getStringExtra("cno");
		cname = intent.getStringExtra("cname");
		
		setActionBarTitle("添加成长档案");
	}

	/**
	 * Replaces both pic_list and mPhotoParameter with what the bundle carries; a null bundle
	 * changes nothing. Example: 3 paths and a limit of 30 give 3 photo items plus the add button
	 * (4 items), while 30 paths give 30 items and no add button.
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
			// 未达上限时追加加号按钮
			if (pic_list.size() < mPhotoParameter.getMax_image()) {
				ImageInfo item = new ImageInfo();
				item.setAddButton(true);
				pic_list.add(item);
			}
			adapter.setList(pic_list);
		}
	}

	/**
	 * The picker gets the whole mPhotoParameter under the same key that getBundle reads back when
	 * request code 200 returns.
	 */
	public void openCameraSDKPhotoPick(Activity activity,
			ArrayList<String> path_list) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplication(), PhotoPickActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}

	// 提交发表
	private void save() {
		title = txt_title_publish.getText().toString();
		content = txt_content_publish.getText().toString();
		// Both text fields are required; photos are optional.
		if (StringUtil.isEmpty(title)||StringUtil.isEmpty(content)) {
			Toast.makeText(mContext, "标题或内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
			// 上传七牛
		this.saveInfo();

	}

	// 上传七牛
	private void saveInfo() {
		// Shown before any upload and dismissed either on an upload error or in postInfo's
		// onFinish.
		colaProgress = ColaProgress.show(mContext, "发表中", true, true, null);
		if (pic_list.size() > 1) {
			// uploadedKeys maps each compressed file to its returned key, and files maps each
			// source path to its compressed file; their sizes match only once every queued file
			// has succeeded.
			final Map<File, String> uploadedKeys = new HashMap<>();
			final Map<String, File> files = new HashMap<>();
			for (final ImageInfo pic : pic_list) {
				if (!pic.isAddButton()) {
					// The listener receives the compressed File, not the source path, which is why
					// the keys are stored by File.
					File file = ImageUtils.compress(mContext, pic.getSource_image(), 720, 1280, 50);
					files.put(pic.getSource_image(), file);
					QiniuUtils.from(mContext).queue(file, new QiniuUtils.UploadListener() {
						@Override
						public void onSuccess(File file, String key) {
							uploadedKeys.put(file, key);
							// 全部上传完成后拼接图片地址
							if (uploadedKeys.size() == files.size()) {
								// URLs are joined in pic_list order, not upload order, by mapping
								// each path to its file and then to its key. Example: keys a and b
								// give API_URL + "a;" + API_URL + "b;", ending with a semicolon.
								photo = "";
								for (ImageInfo pic : pic_list) {
									if (!pic.isAddButton()) {
										File temp = files.get(pic.getSource_image());
										photo += (HttpConstants.API_URL + uploadedKeys.get(temp)+";");
									}
								}
								// Reached once, from whichever upload callback completes the set.
								postInfo();
							}
						}

						@Override
						public void onError(int errorCode) {
							// A failed upload closes the progress, but the other uploads keep
							// running. The success count then never matches, so postInfo is not
							// called.
							Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_SHORT).show();
							if (colaProgress != null) {
								colaProgress.dismiss();
							}
						}
					});
				}

			}
		} else {
			// With no photos, none is sent, whatever an earlier send uploaded.
			photo = null;
			postInfo();
		}

	}

	private void postInfo() {
		// Sends kid, cno, title, content, photo, name and phone through HttpConstants.saveComment.
		asyncHttpClient.post(HttpConstants.SAVE_COMMENT,HttpConstants.saveComment(kid, cno, title, content, photo, name, phone), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				
				if (responseData != null) {
					// The server message is shown whenever the body parses, whether or not the
					// save succeeded.
					Toast.makeText(ProfilePublishActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
				}
				// Only a result code of "1" closes the screen; any other code leaves the form open
				// so it can be sent again.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					
					Intent mIntent = new Intent();
					// The list screen checks this flag on RESULT_OK to decide whether to refresh.
					mIntent.putExtra("fresh", true);
					ProfilePublishActivity.this.setResult(RESULT_OK, mIntent);
					ProfilePublishActivity.this.finish();
			
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the progress is always closed
				// here.
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers,
					final byte[] responseBody, final Throwable error) {
				// A network or HTTP failure only shows a message; the form and photos stay as they
				// are.
				Toast.makeText(ProfilePublishActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 200:
				if (data != null) {
					// A picker result replaces the whole selection; if no data comes back, the
					// current grid stays.
					getBundle(data.getExtras());
				}
				GridViewUtil.setHeight(gv_photos, 4);
				break;
			case 300:
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					// A missing position defaults to -1, which leaves both lists untouched.
					if (position >= 0) {
						adapter.deleteItem(position);
						// The photo is removed from the parameter's list as well as the adapter,
						// so the indices stay aligned and the next picker launch sees the removal.
						mPhotoParameter.getImage_list().remove(position);
					}
				}
				GridViewUtil.setHeight(gv_photos, 4);
				break;
		}
	}

}
