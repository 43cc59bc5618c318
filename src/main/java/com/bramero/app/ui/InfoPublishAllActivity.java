/*
 * Lets a user write a post with a title, content, an audience choice, a home-page switch and
 * photos, uploads the photos, then submits the post and returns a fresh flag to the caller. The
 * photo grid is rebuilt by getBundle from a PhotoParameter that comes back from the picker, and a
 * trailing add-button item is appended while the count is below the limit. save validates the
 * input, saveInfo compresses each picked photo and queues it for upload, then joins the returned
 * keys into the photo string, and postInfo sends the form. onActivityResult feeds picker results
 * and preview deletions back into the grid and into the parameter's image list.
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
import com.bramero.app.ui.widget.ActionSheetDialog;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class InfoPublishAllActivity extends BaseActivity {
	private TextView btn_send;
	private EditText txt_content_publish;
	private RelativeLayout rl_switch_publish;
	private SwitchView switch_isindex;
	private EditText txt_title_publish;
	private RelativeLayout rl_pubuser_publish;
	private TextView txt_pubuser_publish;
	private ColaProgress colaProgress;

	private GridView gv_photos;
	private ImageGridAdapter adapter;
	/**
	 * Shared with the picker and replaced by getBundle each time the picker returns.
	 */
	private PhotoParameter mPhotoParameter = new PhotoParameter();
	/**
	 * Holds the picked images in order, plus one add-button item at the end while below the limit,
	 * so a size of 1 means no photos.
	 */
	private ArrayList<ImageInfo> pic_list = new ArrayList<ImageInfo>();

	private String kid;
	private String name;
	private String phone;
	private String pubclass; // 发布对象，初始为所属班级
	private String position;
	private String title;
	private String content;
	private String isshow;
	private String photo;
	private String ctitle;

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
		rl_switch_publish = (RelativeLayout) findViewById(R.id.rl_switch_publish);
		rl_switch_publish.setVisibility(View.VISIBLE);
		rl_pubuser_publish = (RelativeLayout) findViewById(R.id.rl_pubuser_publish);
		txt_pubuser_publish = (TextView) findViewById(R.id.txt_pubuser_publish);
		rl_pubuser_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClassDialog();
			}
		});
		switch_isindex = (SwitchView) findViewById(R.id.switch_isindex);
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		gv_photos = (GridView) findViewById(R.id.gv_photos);
		adapter = new ImageGridAdapter(mContext, mPhotoParameter.getMax_image());
		gv_photos.setAdapter(adapter);
		// The bundle holds the same parameter object that setMax_image then changes, so getBundle
		// reads the limit of 30 and builds a grid holding only the add button.
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		// 设置最大选择图片数
		mPhotoParameter.setMax_image(30);
		getBundle(b);

		gv_photos.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_MOVE consumes move events, so dragging does not scroll
				// the grid, while taps still reach the item listener.
				return MotionEvent.ACTION_MOVE == event.getAction();
			}
		});

		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageInfo info = (ImageInfo) parent.getAdapter().getItem(position);
				// The add-button item opens the picker; any other item opens a preview at its grid
				// position, which matches the image list because the add button is always last.
				if (info.isAddButton()) {
					ArrayList<String> list = new ArrayList<String>();
					for (ImageInfo pic : pic_list) {
						if (!pic.isAddButton()) {
							list.add(pic.getSource_image());
						}
					}
					openCameraSDKPhotoPick(InfoPublishAllActivity.this, list);
				} else {
					openPhotoPreview(InfoPublishAllActivity.this, position,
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
		// ctitle is required from the launching intent, and only one title value makes the
		// audience row visible.
		ctitle = getIntent().getStringExtra("ctitle");
		setActionBarTitle("发布"
				+ (ctitle.equals("天天食谱") ? "食安食谱" : ctitle));
		if (ctitle.equals("园所动态")) {
			rl_pubuser_publish.setVisibility(View.VISIBLE);
		}
	}

	private void showClassDialog() {

		// Each choice writes its label into txt_pubuser_publish, and save reads that label back as
		// pubclass.
		new ActionSheetDialog(mContext).builder().setTitle("请选择发布对象")
				.addSheetItem("全园", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txt_pubuser_publish.setText("全园");
					}
				}).addSheetItem("全体老师", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txt_pubuser_publish.setText("全体老师");
					}
				}).show();
	}

	// 根据参数重建图片列表
	private void getBundle(Bundle bundle) {
		// A null bundle leaves the grid unchanged. Otherwise, with a limit of 30, three paths give
		// four items, the last one being the add button, while 30 paths give 30 items and no add
		// button.
		if (bundle != null) {
			pic_list = new ArrayList<ImageInfo>();
			mPhotoParameter = (PhotoParameter) bundle
					.getSerializable("extra_camerasdk_parameter");
			ArrayList<String> list = mPhotoParameter.getImage_list();
			if (list != null) {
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
	 * 打开图片选择界面
	 * 
	 * @param activity
	 * @param list
	 */
	public void openCameraSDKPhotoPick(Activity activity,
                                       ArrayList<String> list) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplication(), PhotoPickActivity.class);
		Bundle b = new Bundle();
		// The parameter carries the current selection and limit to the picker, whose result
		// returns under request code 200.
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}

	// 校验输入后发布
	private void save() {
		title = txt_title_publish.getText().toString();
		content = txt_content_publish.getText().toString();
		pubclass = txt_pubuser_publish.getText().toString();
		if (switch_isindex.isOpened()) {
			isshow = "1";
		} else {
			isshow = "0";
		}
		if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(content)) {
			// Home-page display needs at least one photo; with the add button present, a size
			// below 2 means none were picked.
			if (isshow.equals("1") && pic_list.size() < 2) {
				Toast.makeText(mContext, "不含图片，不可设置首页展示", Toast.LENGTH_SHORT)
						.show();
			} else {
				saveInfo();
			}
		} else {
			Toast.makeText(mContext, "标题或内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	// 上传图片后发布信息
	private void saveInfo() {
		colaProgress = ColaProgress
				.show(mContext, "发表中", true, true, null);
		// More than one item means at least one real photo, whether or not the add button is
		// present.
		if (pic_list.size() > 1) {
			final Map<File, String> uploadedKeys = new HashMap<File, String>();
			final Map<String, File> files = new HashMap<String, File>();
			for (ImageInfo pic : pic_list) {
				// 判断是否是添加按钮，是则不需要上传
				if (!pic.isAddButton()) {
					// Each image is compressed with 720, 1280 and 50 into a copy before the copy is
					// queued for upload.
					final File file = ImageUtils.compress(mContext, pic.getSource_image(), 720, 1280, 50);
					// Maps each source path to its compressed copy so the upload keys can later be
					// looked up in pic_list order.
					files.put(pic.getSource_image(), file);
					QiniuUtils.from(mContext).queue(file,
							new QiniuUtils.UploadListener() {
								@Override
								public void onSuccess(File file, String key) {
									uploadedKeys.put(file, key);
									// Completion is detected when every queued file has a key;
									// photo is then built in grid order, e.g. two photos give
									// API_URL+keyA;API_URL+keyB; with a trailing semicolon.
									if (uploadedKeys.size() == files.size()) {
										photo = "";
										for (ImageInfo pic : pic_list) {
											if (!pic.isAddButton()) {
												File t = files.get(pic
														.getSource_image());
												photo += HttpConstants.API_URL
														+ uploadedKeys.get(t)
														+ ";";
											}
										}
										postInfo();
									}
								}

								@Override
								public void onError(int code) {
									// An upload error dismisses the dialog, and this path never
									// calls postInfo.
									Toast.makeText(mContext, "图片上传失败",
											Toast.LENGTH_SHORT).show();
									if (colaProgress != null)
										colaProgress.dismiss();
								}
							});

				}
			}
		} else {
			postInfo();
		}
	}

	// 发布信息
	private void postInfo() {
		asyncHttpClient.post(HttpConstants.SAVE_INFO, HttpConstants.saveInfo(
				kid, ctitle, title, content, pubclass, photo, name, phone,
				isshow, position), new AsyncHttpResponseHandler() {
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
				// The server message is shown whenever the response parses, but only result code
				// "1" returns a result and closes the screen.
				if (responseData != null)
					Toast.makeText(InfoPublishAllActivity.this,
							responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
				if (responseData != null
						&& responseData.getResultCode().equals("1")) {
					Intent mIntent = new Intent();
					mIntent.putExtra("fresh", true);
					// Posts shown on the home page set the application-wide home refresh flag.
					if (isshow.equals("1"))
						BaseApplication.isHomefresh = true;
					// RESULT_OK with fresh=true makes the calling list screen reload page one.
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null)
					colaProgress.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The progress dialog is still dismissed by onFinish after this.
				Toast.makeText(InfoPublishAllActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A picker result rebuilds the grid from the returned parameter, and the grid height is
		// recomputed with an argument of 4 after each change.
		case 200:
			if (data != null) {
				getBundle(data.getExtras());
			}
			GridViewUtil.setHeight(gv_photos, 4);
			break;
		case 300:
			if (data != null) {
				// A position of -1, the default, means nothing was deleted; otherwise the item is
				// removed from both the adapter and the parameter's image list so the two stay
				// aligned.
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					adapter.deleteItem(position);
					mPhotoParameter.getImage_list().remove(position);
				}
			}
			GridViewUtil.setHeight(gv_photos, 4);
			break;
		default:
			break;
		}
	}

}
