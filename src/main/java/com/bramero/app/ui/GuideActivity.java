/*
 * Runs a four-page image guide with a tab indicator and, on the last page, an enter button that
 * opens LoginActivity and closes this screen. onCreate first stores isFirst=false in the
 * "first_pre" preferences, then wires the pager, indicator and adapter. Button and indicator
 * visibility is set both as pages are built and on each page change.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bramero.app.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class GuideActivity extends FragmentActivity {

	private ViewPager viewPager;
	private Indicator indicator;

	private LayoutInflater inflate;
	private IndicatorViewPager indicatorViewPager;
	private Button enter;

	/**
	 * Supplies one inflated tab per image and one full-size plain View per page, with that image
	 * as its background. The image array fixes the page count.
	 */
	private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

		private int[] images = { R.drawable.startup01, R.drawable.startup02, R.drawable.startup03, R.drawable.startup04 };

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// A non-null convertView is reused as is, so tabs carry no per-position content.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.layout_item_guide, container, false);
			}
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = new View(getApplicationContext());
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			convertView.setBackgroundResource(images[position]);
			// On the last image the enter button replaces the page indicator. On every other image
			// it is the reverse. The pager builds neighbour pages ahead, so the shown page decides
			// here and on each page change.
			if (viewPager.getCurrentItem() == images.length - 1) {
				enter.setVisibility(View.VISIBLE);
				((View) indicator).setVisibility(View.GONE);
			} else {
				enter.setVisibility(View.GONE);
				((View) indicator).setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return images.length;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
		// The views and the inflater must be assigned before setAdapter, because the adapter's
		// callbacks read viewPager, enter, indicator and inflate.
		viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		indicator = (Indicator) findViewById(R.id.guide_indicator);
		enter = (Button) findViewById(R.id.guide_enter);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		inflate = LayoutInflater.from(getApplicationContext());
		indicatorViewPager.setAdapter(adapter);
		indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			public void onIndicatorPageChange(int preItem, int currentItem) {
				// With four pages the enter button shows only at index 3, and every other index
				// shows the indicator.
				enter.setVisibility(currentItem == adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
				((View) indicator).setVisibility(currentItem == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				finish();
			}
		});
	}

	private void init() {
		SharedPreferences preferences = getSharedPreferences("first_pre", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirst", false);
		// commit writes synchronously, so the flag is stored before the guide is shown.
		editor.commit();
	}
}
