/*
 * Lets the user write and send a titled text post with optional photos, a comment on an item or a
 * feedback message, depending on the launching intent. initView and initData set up the photo grid
 * and the form. Picked photos come back from PhotoPickActivity through onActivityResult into
 * getBundle, which rebuilds pic_list, the grid's data. The send button runs save and then upload,
 * which compresses and uploads each picked image and joins the returned keys into photo before
 * saveInfo posts the form. getOperate chooses the endpoint from cno and from, and a successful
 * post finishes with RESULT_OK and a "fresh" flag.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ImageInfo;
import com.bramero.app.model.ResponseData;
import com.bramero.app.model.UserInfo;
import com.bramero.app.ui.adapter.ImageGridAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.util.GridViewUtil;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.ImageUtils;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 发布
 */
public class PublishActivity extends BaseActivity {

	private TextView btn_send;
	private EditText txt_content_publish;
	/**
	 * A non-empty cno sends the post to SAVE_COMMENT in getOperate; initData sets it to "" when
	 * the extra is missing.
	 */
	private String cno;
	private String kid, name, phone;
	/**
	 * Semicolon-joined image URLs that upload builds once every key has arrived; it is passed as
	 * the photo parameter for info and comment posts.
	 */
	private String photo;
	private String ctitle;
	private String pubclass;
	private EditText txt_title_publish;
	private RequestParams params;
	private ProgressDialog dialog;
	private String spantime;
	private String positon;
	private TextView txt_title;
	private String operate;
	private String from;
	private Calendar mCa;
	private static ImageView img_add_photo;
	private static int flag = 0;
	private GridView gv_photos;
	private ImageGridAdapter mImageGridAdapter;
	/**
	 * Grid data: one ImageInfo per picked path, in list order, plus a trailing add-button tile
	 * while below the image limit; upload and the item click handler skip that tile.
	 */
	private ArrayList<ImageInfo> pic_list;
	/**
	 * Carries the image limit and the picked path list; it is sent to the picker and replaced in
	 * getBundle by the one read from the returned extras.
	 */
	private PhotoParameter mPhotoParameter = new PhotoParameter();
	private ImageView btn_back;
	private ImageView img_line;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		initActionBar();
		initView();
		initData();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content_publish = (EditText) findViewById(R.id.txt_content_publish);
		txt_title_publish = (EditText) findViewById(R.id.txt_title_publish);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		mImageGridAdapter = new ImageGridAdapter(this,
				mPhotoParameter.getMax_image());
		gv_photos.setAdapter(mImageGridAdapter);
		// Returning true for ACTION_MOVE consumes drag events, so the grid does not scroll itself;
		// down and up events are not consumed, so taps still reach the item click listener.
		gv_photos.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return MotionEvent.ACTION_MOVE == event.getAction();
			}
		});
		// Gives getBundle a bundle holding the current parameter, so the grid starts with any
		// preset images and, below the limit, the add tile.
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		// The limit of 50 is set after the put but before getBundle reads the bundle, and
		// getBundle compares pic_list against it to decide whether to append the add tile.
		mPhotoParameter.setMax_image(50);
		getBundle(b);
		initEvent();
		
		btn_back=(ImageView) findViewById(R.id.btn_left);		
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				finish();
			}
		});
		img_line = (ImageView) findViewById(R.id.img_line);
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
	}

	/**
	 * 处理数据
	 */
	@Override
	public void initData() {
		mCa = Calendar.getInstance();
		UserInfo info = preference.getUser();
		Intent intent = getIntent();
		kid = info.getKid();
		name = info.getUsername();
		phone = info.getPhone();
		pubclass = info.getCclass();
		positon = info.getPosition();
		ctitle = intent.getStringExtra("ctitle");
		txt_title.setText("发布" + ctitle);
		// The "intro" and "" defaults keep the later equals calls on from and cno away from null.
		from = intent.getStringExtra("from") == null ? "intro" : intent
				.getStringExtra("from");
		cno = intent.getStringExtra("cno") == null ? "" : intent
				.getStringExtra("cno");
		
		// When the caller asks for it, the picker opens at once, and its result returns through
		// request code 200.
		Boolean isPhoto = intent.getBooleanExtra("isPhoto", false);
		if (isPhoto) {
			openCameraSDKPhotoPick(this, null);
		}
		// For feedback, the hidden title field is filled with ctitle, so the empty-title check in
		// save passes without the user typing a title.
		if (from.equals("feedback")) {
			txt_title_publish.setVisibility(View.GONE);
			if (img_add_photo != null) {
				img_add_photo.setVisibility(View.GONE);
			}
			img_line.setVisibility(View.GONE);
			txt_title_publish.setText(ctitle);
		}
		// For this position the post targets "ALL" instead of the user's class; the value is sent
		// by saveFeedBack and saveInfo.
		if (positon.equals("园长")) {
			pubclass = "ALL";
		}
		
		// For a weekly menu the title comes from the date picker, and the content gets a meal
		// template, so the content is already non-empty.
		if (ctitle.endsWith("每周食谱")) {
			txt_title_publish.setHint("请选择食谱时间");
			txt_title_publish.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View view) {					
					showDataPicker();
				}
			});
			txt_content_publish.setText(
					"早餐: \n" +
					"早加餐: \n" +
					"午餐: \n" +
					"午加餐: \n" +
					"晚餐: "
					);
		}
	}
	
	/**
	 * A null bundle leaves the grid unchanged. Otherwise the grid is rebuilt from the bundled
	 * image list. Example: limit 50 with 3 paths gives 4 tiles, the last being the add tile; 50
	 * paths give 50 tiles and no add tile.
	 */
	private void getBundle(Bundle bundle) {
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
			mImageGridAdapter.setList(pic_list);
		}
	}

	private void initEvent() {
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ImageInfo imageInfo = (ImageInfo) adapterView
						.getAdapter().getItem(position);

				// The add tile gathers the current image paths and reopens the picker.
				if (imageInfo.isAddButton()) {
					ArrayList<String> list = new ArrayList<String>();
					for (ImageInfo pic : pic_list) {
						if (!pic.isAddButton()) {
							list.add(pic.getSource_image());
						}
					}
					openCameraSDKPhotoPick(PublishActivity.this, list);
				} else {
					// The add tile is always last, so a tapped image's grid position is also its
					// index in the parameter's image list.
					openPhotoPreview(PublishActivity.this, position,
							mPhotoParameter.getImage_list(), 1);
				}
			}
		});
	}

	/**
	 * 打开相册
	 */
	public void openCameraSDKPhotoPick(Activity activity,
			ArrayList<String> list) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplication(), PhotoPickActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
		intent.putExtras(b);
		// Request code 200 is handled in onActivityResult, which reloads the grid from the
		// returned extras.
		startActivityForResult(intent, 200);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void showDataPicker() {

		// The listener is null because the positive button below reads the picker itself; the
		// picker starts at the date captured in initData.
		final DatePickerDialog mDialog = new DatePickerDialog(PublishActivity.this, null, mCa.get(Calendar.YEAR),
        	mCa.get(Calendar.MONTH), mCa.get(Calendar.DAY_OF_MONTH));
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mDialog.getDatePicker();
				int mmonth = datePicker.getMonth();
				int mday = datePicker.getDayOfMonth();
				// getMonth is zero-based. Example: picking March 5 gives 2, so the title reads
				// "3月5的食谱".
				txt_title_publish.setText(new StringBuilder().append(mmonth + 1).append("月").append(mday).append("的食谱").toString());
			}
		});
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
        mDialog.show();
	}

	private void save() {
		String title = txt_title_publish.getText().toString();
		String content = txt_content_publish.getText().toString();
		// Both fields must be non-empty before any image is uploaded.
		if (StringUtil.isEmpty(title) || StringUtil.isEmpty(content)) {
			Toast.makeText(this, "标题或内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			upload(title, content);
		}
	}

	// 上传图片（按网格顺序拼接地址）后提交
	private void upload(final String title, final String content) {
		final ArrayList<String> paths = new ArrayList<String>();
		for (ImageInfo pic : pic_list) {
			if (!pic.isAddButton()) {
				paths.add(pic.getSource_image());
			}
		}
		// With no images the form is posted at once; the loop below then runs zero times.
		if (paths.isEmpty()) {
			saveInfo(title, content);
		}
		// One slot per image, in grid order, so the URLs in photo keep that order whatever order
		// the uploads finish in.
		final String[] keys = new String[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			final int index = i;
			File file = ImageUtils.compress(this, paths.get(i), 720, 1280, 50);
			QiniuUtils.from(this).queue(file, new QiniuUtils.UploadListener() {
				@Override
				public void onSuccess(File file, String key) {
					// Each success rebuilds photo and stops at the first empty slot. Example: with
					// two images, if the second finishes first, keys is [null, k2] and nothing is
					// posted; when the first finishes, photo becomes API_URL+k1;API_URL+k2; and
					// saveInfo runs once.
					keys[index] = key;
					photo = "";
					for (String k : keys) {
						if (k == null) {
							return;
						}
						photo += HttpConstants.API_URL + k + ";";
					}
					saveInfo(title, content);
				}

				@Override
				public void onError(int code) {
					// A failed upload leaves its slot null, so the null check in onSuccess keeps
					// this attempt from ever calling saveInfo.
					Toast.makeText(PublishActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * A non-empty cno wins over feedback. Example: cno "" and from "intro" select SAVE_INFO, with
	 * "0" as a fixed argument.
	 */
	private void getOperate(String title, String content) {
		if (!cno.equals("")) {
			operate = HttpConstants.SAVE_COMMENT;
			params = HttpConstants.saveComment(kid, cno, title, content, photo, name, phone);
		} else if (from.equals("feedback")) {
			operate = HttpConstants.SAVE_FEEDBACK;
			params = HttpConstants.saveFeedBack(kid, title, content, spantime, positon, phone, name, pubclass);
		} else {
			operate = HttpConstants.SAVE_INFO;
			params = HttpConstants.saveInfo(kid, ctitle, title, content, pubclass, photo, name, phone, "0", positon);
		}
	}

	// 提交数据
	private void saveInfo(String title, String content) {
		// operate and params are fields, so they must be set here before the post reads them.
		getOperate(title, content);
		asyncHttpClient.post(operate, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog is created in onStart and cancelled in onFinish.
						dialog = new ProgressDialog(PublishActivity.this);
						dialog.setMessage("发布中，请等待...");
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData data = GsonUtil.fromJson(result,
								ResponseData.class);
						Toast.makeText(PublishActivity.this,
								data.getResultMsg(), Toast.LENGTH_SHORT).show();
						Intent mIntent = new Intent();
						mIntent.putExtra("fresh", true);
						// The caller receives "fresh" = true so it can reload its list.
						setResult(Activity.RESULT_OK, mIntent);
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.cancel();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The message shows the HTTP status code and the error text; the activity
						// stays open so the user can send again.
						Toast.makeText(
								PublishActivity.this,
								"发送失败:" + statusCode + ","
										+ error.getMessage(),
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:// 本地相册
			if(data !=null){
				// Null data means the picker returned nothing; the grid is re-measured either way.
				getBundle(data.getExtras());
			}
			GridViewUtil.setHeight(gv_photos, 4);
			break;
		case 300:// 图片详情操作回调（主要是删除图片）
			if (data != null) {
				// The default of -1 means no deletion was reported.
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					mImageGridAdapter.deleteItem(position);
					// The item is removed from the adapter and from the image list, which keeps
					// grid positions and list indexes aligned for later previews.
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
