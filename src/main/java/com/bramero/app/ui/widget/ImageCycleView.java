package com.bramero.app.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramero.app.R;

import java.util.ArrayList;

/** Banner: pages of images from URLs with a description line and dots; turns pages on a timer. */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	private ViewPager adv_pager;
	private LinearLayout viewGroup2;
	private TextView txt_desc;
	private ArrayList<String> descs;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			adv_pager.setCurrentItem((adv_pager.getCurrentItem() + 1) % adv_pager.getAdapter().getCount());
			postDelayed(this, 3000);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_cycle_view, this);
		adv_pager = (ViewPager) findViewById(R.id.adv_pager);
		viewGroup2 = (LinearLayout) findViewById(R.id.viewGroup2);
		txt_desc = new TextView(context);
		txt_desc.setTextColor(0xFFFFFFFF);
		txt_desc.setSingleLine(true);
		((LinearLayout) findViewById(R.id.circles)).addView(txt_desc, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		adv_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	public void setImageResources(ArrayList<String> imageDescList, final ArrayList<String> urlList, final ImageCycleViewListener listener) {
		descs = imageDescList;
		viewGroup2.removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urlList.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			viewGroup2.addView(dot, params);
		}
		adv_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urlList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(position, v);
					}
				});
				listener.displayImage(urlList.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		select(0);
	}

	public void startImageCycle() {
		removeCallbacks(turn);
		if (adv_pager.getAdapter() != null && adv_pager.getAdapter().getCount() > 1) {
			postDelayed(turn, 3000);
		}
	}

	private void select(int position) {
		for (int i = 0; i < viewGroup2.getChildCount(); i++) {
			((ImageView) viewGroup2.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_select : R.drawable.dot_unselect);
		}
		txt_desc.setText(position < descs.size() ? descs.get(position) : "");
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
