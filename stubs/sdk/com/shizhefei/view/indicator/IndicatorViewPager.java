// Stand-in for shizhefei ViewPagerIndicator's IndicatorViewPager: joins an Indicator's tabs to a support ViewPager.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

	final Indicator indicator;
	private final ViewPager viewPager;
	IndicatorPagerAdapter adapter;
	private OnIndicatorPageChangeListener listener;
	private int current;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	public void setAdapter(IndicatorPagerAdapter adapter) {
		this.adapter = adapter;
		if (adapter instanceof IndicatorFragmentPagerAdapter) {
			((IndicatorFragmentPagerAdapter) adapter).owner = this;
		}
		viewPager.setAdapter(adapter.getPagerAdapter());
		indicator.setTabs(this);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public void setCurrentItem(int item, boolean anim) {
		viewPager.setCurrentItem(item, anim);
		select(item);
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
		this.listener = listener;
	}

	private void select(int item) {
		indicator.setCurrentItem(item);
		if (item != current) {
			int previous = current;
			current = item;
			if (listener != null) {
				listener.onIndicatorPageChange(previous, item);
			}
		}
	}

	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItem, int currentItem);
	}

	public interface IndicatorPagerAdapter {
		int getCount();

		View getViewForTab(int position, View convertView, ViewGroup container);

		PagerAdapter getPagerAdapter();
	}

	/** Pages are fragments. notifyDataSetChanged also redraws the tabs. */
	public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter implements IndicatorPagerAdapter {

		IndicatorViewPager owner;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		public abstract Fragment getFragmentForPage(int position);

		@Override
		public Fragment getItem(int position) {
			return getFragmentForPage(position);
		}

		@Override
		public PagerAdapter getPagerAdapter() {
			return this;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (owner != null) {
				owner.indicator.setTabs(owner);
			}
		}
	}

	/** Pages are views. */
	public static abstract class IndicatorViewPagerAdapter extends PagerAdapter implements IndicatorPagerAdapter {

		public abstract View getViewForPage(int position, View convertView, ViewGroup container);

		@Override
		public PagerAdapter getPagerAdapter() {
			return this;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getViewForPage(position, null, container);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
