package com.bramero.app.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramero.app.R;
import com.bramero.app.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片预览：PhotoList 从 position 起左右滑动（type 为 1 时可删除，返回被删图片的 position）；
 * 或单张 photo，标题 title
 */
public class PhotoPreviewActivity extends BaseActivity {
	private ViewPager viewpager;
	private ArrayList<String> photos;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camerasdk_activity_preview);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		Intent intent = getIntent();
		photos = (ArrayList<String>) intent.getSerializableExtra("PhotoList");
		if (photos == null) {
			photos = new ArrayList<String>();
			photos.add(intent.getStringExtra("photo"));
			title = intent.getStringExtra("title");
		}
		if (intent.getIntExtra("type", 0) == 1) {
			ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
			btn_right.setImageResource(R.drawable.ic_icon_del);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("position", viewpager.getCurrentItem());
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mContext);
				String photo = photos.get(position);
				ImageLoader.getInstance().displayImage(photo.startsWith("/") ? "file://" + photo : photo, image, options);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		int position = intent.getIntExtra("position", 0);
		viewpager.setCurrentItem(position);
		showTitle(position);
	}

	private void showTitle(int position) {
		setActionBarTitle(title != null ? title : (position + 1) + "/" + photos.size());
	}
}
