package com.bramero.app.ui.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.Constants;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选择图片：按相册浏览设备上的图片。多选时最多 max_image 张，返回 extra_camerasdk_parameter；
 * 单选时点一张即返回 path（croper_image 时先裁成居中的正方形另存）
 */
public class PhotoPickActivity extends BaseActivity {
	private static final String ALL = "全部图片";
	private GridView gv_list;
	private TextView timeline_area;
	private Button button_complate;
	private PhotoParameter mPhotoParameter;
	private ArrayList<String> selected;
	private final LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
	private ArrayList<String> photos = new ArrayList<String>();
	private ImageAdapter adapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camerasdk_activity_main);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("选择图片");
		showLeftIcon();
		gv_list = (GridView) findViewById(R.id.gv_list);
		timeline_area = (TextView) findViewById(R.id.timeline_area);
		button_complate = (Button) findViewById(R.id.button_complate);
		gv_list.setAdapter(adapter);
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(photos.get(position));
			}
		});
		timeline_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolders();
			}
		});
		button_complate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("extra_camerasdk_parameter", mPhotoParameter);
				data.putExtras(b);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		mPhotoParameter = (PhotoParameter) getIntent().getSerializableExtra("extra_camerasdk_parameter");
		selected = mPhotoParameter.getImage_list();
		if (mPhotoParameter.isSingle_mode()) {
			button_complate.setVisibility(View.GONE);
		}
		ArrayList<String> all = new ArrayList<String>();
		folders.put(ALL, all);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String folder = cursor.getString(1);
				if (!folders.containsKey(folder)) {
					folders.put(folder, new ArrayList<String>());
				}
				folders.get(folder).add(path);
				all.add(path);
			}
			cursor.close();
		}
		showFolder(ALL);
	}

	private void showFolders() {
		ActionSheetDialog sheet = new ActionSheetDialog(mContext).builder().setTitle("选择相册");
		for (final String name : folders.keySet()) {
			sheet.addSheetItem(name + "（" + folders.get(name).size() + "）", null,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							showFolder(name);
						}
					});
		}
		sheet.show();
	}

	private void showFolder(String name) {
		photos = folders.get(name);
		timeline_area.setText(name);
		refresh();
	}

	private void pick(String path) {
		if (mPhotoParameter.isSingle_mode()) {
			Intent data = new Intent();
			data.putExtra("path", mPhotoParameter.isCroper_image() ? crop(path) : path);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < mPhotoParameter.getMax_image()) {
			selected.add(path);
		} else {
			Toast.makeText(mContext, "最多只能选择" + mPhotoParameter.getMax_image() + "张图片", Toast.LENGTH_SHORT).show();
		}
		refresh();
	}

	private void refresh() {
		button_complate.setText("完成(" + selected.size() + "/" + mPhotoParameter.getMax_image() + ")");
		adapter.notifyDataSetChanged();
	}

	/** 居中裁成正方形，另存为新文件；保存失败时用原图 */
	private String crop(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		int side = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		File file = new File(Constants.avater_img_folder, "crop_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			return path;
		}
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public String getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.camerasdk_list_item_image, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			ImageLoader.getInstance().displayImage("file://" + getItem(position), image, options);
			checkmark.setVisibility(mPhotoParameter.isSingle_mode() ? View.GONE : View.VISIBLE);
			checkmark.setImageResource(selected.contains(getItem(position))
					? R.drawable.camerasdk_checkbox_checked : R.drawable.camerasdk_checkbox_normal);
			return convertView;
		}
	}
}
