/*
 * Lets a user compose a post with a title, body text, target class and optional photos or video,
 * then sends it to the server. onCreate builds the views, reads the user's fields and intent
 * extras, and then asynchronously loads the class list into an action sheet used to pick the
 * target. Photo picking goes to PhotoPickActivity with request code 200. The returned parameter is
 * turned back into pic_list, which ends with an add-button tile. Sending checks the content,
 * uploads a video or compressed images through QiniuUtils, joins the returned keys into photo, and
 * then postInfo submits everything and finishes with a "fresh" result.
 */
package com.bramero.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtClass;
import com.bramero.app.model.ImageInfo;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.ImageGridAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GridViewUtil;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.ImageUtils;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.QiniuUtils.UploadListener;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class InfoPublishClassActivity extends BaseActivity {

	/** 传递参数 **/
	private PhotoParameter mPhotoParameter = new PhotoParameter();

	private EditText txt_content_publish;
	private EditText txt_title_publish;
	private RelativeLayout rl_title_publish;
	private RelativeLayout rl_pubuser_publish;
	private TextView txt_pubuser_publish;
	private TextView btn_send;
	private VideoView iv_video;
	private GridView gv_photos;
	/** 上传文件列表 */
	private ArrayList<ImageInfo> pic_list = new ArrayList<ImageInfo>();
	private ImageGridAdapter adapter;
	private String kid;
	private String name;
	private String phone;
	private String pubclass;
	private String position;
	private String isshow;
	private String ctitle;
	private String title;
	private String content;
	/**
	 * Set by saveInfo: null when there is no media, one URL for a video, or image URLs each
	 * followed by ";", e.g. two images give "URLa;URLb;".
	 */
	private String photo;
	private String video;
	private ActionSheetDialog actionSheet;
	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		initActionBar();
		initView();
		initData();
		// initClass must run after initData because it reads position, kid and phone, which
		// initData fills from the user.
		initClass();
	}

	@Override
	public void initView() {
		showLeftIcon();
		txt_content_publish = (EditText) findViewById(R.id.txt_content_publish);
		txt_title_publish = (EditText) findViewById(R.id.txt_title_publish);
		rl_title_publish = (RelativeLayout) findViewById(R.id.rl_title_publish);
		rl_pubuser_publish = (RelativeLayout) findViewById(R.id.rl_pubuser_publish);
		rl_pubuser_publish.setVisibility(View.VISIBLE);
		txt_pubuser_publish = (TextView) findViewById(R.id.txt_pubuser_publish);
		rl_pubuser_publish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showClassDialog();
			}
		});
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		iv_video = (VideoView) findViewById(R.id.iv_video);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		// The adapter gets the maximum before it is raised to 30; the add-tile check in getBundle
		// uses the raised value.
		adapter = new ImageGridAdapter(mContext, mPhotoParameter.getMax_image());
		gv_photos.setAdapter(adapter);

		// Builds the initial grid from the current parameter, so an empty selection shows only the
		// add tile.
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		mPhotoParameter.setMax_image(30);
		getBundle(b);
		// 禁用GridView滑动事件
		gv_photos.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the grid from scrolling; its height is recomputed
				// through GridViewUtil after each picker or preview result.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});

		gv_photos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageInfo item = (ImageInfo) parent.getAdapter().getItem(position);
				// Tapping the add tile opens the picker; any other tile opens a preview at its
				// position, which matches image_list because the add tile is always last.
				if (item.isAddButton()) {
					ArrayList<String> list = new ArrayList<String>();
					for (ImageInfo info : pic_list) {
						if (!info.isAddButton()) {
							list.add(info.getSource_image());
						}
					}
					openCameraSDKPhotoPick(InfoPublishClassActivity.this, list);
				} else {
					openPhotoPreview(InfoPublishClassActivity.this, position, mPhotoParameter.getImage_list(), 1);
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
		Intent intent = getIntent();
		ctitle = intent.getStringExtra("ctitle");
		// With no "ctitle" extra the post defaults to the class circle. For that category the
		// title row is hidden and the title is filled with the category name, so save still sends
		// a title.
		if (ctitle == null)
			ctitle = "班级圈";
		setActionBarTitle("发布" + ctitle);
		if (ctitle.equals("班级圈")) {
			rl_title_publish.setVisibility(View.GONE);
			txt_title_publish.setText(ctitle);
		}
		// Teachers get their own class pre-filled as the target; other roles start with an empty
		// target until they pick one from the sheet.
		if (position.equals("教师")) {
			txt_pubuser_publish.setText(pubclass);
		}
		boolean isPhoto = intent.getBooleanExtra("isPhoto", false);
		// The "isPhoto" extra sends the user straight into the picker on open.
		if (isPhoto) {
			openCameraSDKPhotoPick(InfoPublishClassActivity.this, null);
		}

	}

	private void initClass() {

		actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder();
		actionSheet.setTitle("请选择发布班级");
		// Principals get a whole-school entry, added before any class returned by the server.
		if (position.equals("园长")) {
			actionSheet.addSheetItem("全园", null, new OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					txt_pubuser_publish.setText("全园");
				}
			});

		}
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
						// Only result code "1" adds classes; otherwise the sheet keeps just the
						// whole-school entry, if there is one.
						if (responseData == null || !responseData.getResultCode().equals("1")) {
							return;
						}
						ArrayList<BbtClass> bbtClass = responseData.getResultValue().getBbtClass();
						for (int i = 0; i < bbtClass.size(); i++) {
							// A final copy per iteration lets each listener write its own class
							// name.
							final String cname = bbtClass.get(i).getCname();
							actionSheet.addSheetItem(cname, null, new OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									txt_pubuser_publish.setText(cname);
								}
							});
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the sheet's items are laid out
						// even when the request fails.
						actionSheet.setSheetItems();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	private void showClassDialog() {
		actionSheet.showView();
	}

	private void getBundle(Bundle bundle) {
		if (bundle != null) {
			// The list is rebuilt from scratch, so the picker's returned image_list is the whole
			// selection, not an addition to it.
			pic_list = new ArrayList<ImageInfo>();
			mPhotoParameter = (PhotoParameter) bundle.getSerializable("extra_camerasdk_parameter");
			ArrayList<String> list = mPhotoParameter.getImage_list();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ImageInfo img = new ImageInfo();
					img.setSource_image(list.get(i));
					pic_list.add(img);
				}
			}
			// The add tile is appended only below the maximum, e.g. 30 picked with a maximum of 30
			// leaves no tile.
			if(pic_list.size() < mPhotoParameter.getMax_image()) {
				ImageInfo item = new ImageInfo();
				item.setAddButton(true);
				pic_list.add(item);
			}
			adapter.setList(pic_list);
		}
	}

	public void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplication(), PhotoPickActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		intent.putExtras(b);
		// Request code 200 routes the picker's result to the matching case in onActivityResult.
		startActivityForResult(intent, 200);
	}

	/**
	 * 保存
	 */
	private void save() {
		title = txt_title_publish.getText().toString();
		content = txt_content_publish.getText().toString();
		// The target is read back from the label; only the content is required to be non-empty.
		pubclass = txt_pubuser_publish.getText().toString();
		if (StringUtil.isEmpty(content)) {
			Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		saveInfo();
	}

	/**
	 * 保存信息
	 */
	private void saveInfo() {
		// Dismissed when postInfo finishes or when an image upload fails.
		colaProgress = ColaProgress.show(mContext,
                "发表中",
                true,
                true,
                null);
		// A video path takes precedence over images, and its uploaded URL is stored in photo.
		if (!StringUtil.isEmpty(video)) {
			QiniuUtils.from(mContext).queue(new File(video), new UploadListener() {

				@Override
				public void onSuccess(File file, String key) {
					photo = HttpConstants.API_URL + key;
					postInfo();
				}

				@Override
				public void onError(int code) {
					Toast.makeText(mContext, "视频上传失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (pic_list.size() > 1) {
			// uploadedKeys maps each compressed file to its key, and files maps each source path
			// to its compressed file. Upload finishes in any order, but photo is built in pic_list
			// order once the counts match. E.g. with A and B, if B finishes first the count is 1
			// of 2 and nothing is posted; when A finishes, photo becomes "URL+keyA;URL+keyB;".
			final Map<File, String> uploadedKeys = new HashMap<File, String>();
			final Map<String, File> files = new HashMap<String, File>();
			for (ImageInfo pic : pic_list) {
				if (!pic.isAddButton()) {
					// 压缩图片（压缩副本，原图不动）
					File file = ImageUtils.compress(mContext, pic.getSource_image(), 720, 1280, 50);
					files.put(pic.getSource_image(), file);
					QiniuUtils.from(mContext).queue(file, new UploadListener() {

						@Override
						public void onSuccess(File file, String key) {
							uploadedKeys.put(file, key);
							if (uploadedKeys.size() == files.size()) {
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
							Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_SHORT).show();
							// A failed image never enters uploadedKeys, so the counts never match
							// and postInfo is not reached for this send.
							if (colaProgress != null) {
								colaProgress.dismiss();
							}
						}
					});
				}
			}
		} else {
			// With no picked media the post is sent with a null photo.
			photo = null;
			postInfo();
		}
	}

	private void postInfo() {
		asyncHttpClient.post(HttpConstants.SAVE_INFO,
				HttpConstants.saveInfo(kid, ctitle, title, content, pubclass, photo, name, phone, "0", position),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						if (responseData != null) {
							Toast.makeText(InfoPublishClassActivity.this, responseData.getResultMsg(),
									Toast.LENGTH_SHORT).show();
						}
						// The server message is toasted whether or not the post succeeded. Only
						// code "1" returns RESULT_OK with "fresh" set, so the caller can reload.
						if (responseData == null || !responseData.getResultCode().equals("1")) {
							return;
						}
						Intent mIntent = new Intent();
						mIntent.putExtra("fresh", true);
						InfoPublishClassActivity.this.setResult(RESULT_OK, mIntent);
						InfoPublishClassActivity.this.finish();

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both success and failure, so the progress dialog opened
						// in saveInfo is closed either way.
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(InfoPublishClassActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Rebuilds the grid from the parameter returned by the picker, then recomputes the grid's
		// height because it cannot scroll.
		case 200: {
			if (data != null)
				getBundle(data.getExtras());
			GridViewUtil.setHeight(gv_photos, 4);
		}
			break;
		case 300: {
			if (data != null) {
				// A position of -1 means the preview deleted nothing. Otherwise the item is
				// removed from both the adapter and image_list, keeping their indices aligned for
				// later previews.
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					adapter.deleteItem(position);
					mPhotoParameter.getImage_list().remove(position);
				}
			}
			GridViewUtil.setHeight(gv_photos, 4);
		}
			break;
		}
	}
}
