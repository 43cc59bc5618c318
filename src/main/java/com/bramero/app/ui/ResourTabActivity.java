/*
 * Shows three tabs in a scrolling indicator strip bound to a ViewPager, and each tab's page is a
 * new ResourTabItemActivity fragment that gets its tab name as the "ctitle" argument. onCreate
 * runs initView before initData because initData may move the pager to another page, which needs
 * the pager and adapter already set up. A "ctitle" extra equal to the second or third tab name
 * opens that tab; any other value, or no extra, leaves the first tab showing.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.StringUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

public class ResourTabActivity extends BaseActivity{
	
	/** 绑定指示器与ViewPager */
	private IndicatorViewPager indicatorViewPager;

	private IndicatorViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_subtab);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tab_viewPager);
		ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tab_indicator);
		indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.GREEN, 4));//设置滚动条
		indicator.setSplitAuto(false); //设置Indicator是否自动拉伸填充
		// ViewPager keeps up to 4 pages on each side of the current one, so with three tabs every
		// page stays alive once created and switching tabs does not rebuild its list.
		viewPager.setOffscreenPageLimit(4);//离屏加载的fragment数量
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		adapter = new IndicatorViewAdapter(getSupportFragmentManager());
		indicatorViewPager.setAdapter(adapter);
		
		
	}

	@Override
	public void initData() {
		setActionBarTitle("食安小知识");
		// The cached "tips_menu1" entry is removed before the "action.refresh" broadcast is sent.
		mCache.remove("tips_menu1");
		sendBroadcast(new Intent("action.refresh"));
		String ctitle = this.getIntent().getStringExtra("ctitle");
		if(!StringUtil.isEmpty(ctitle)){
			if(ctitle.equals("食事药闻")){
				// Passing false jumps without animation. Indices 1 and 2 match where these names
				// sit in tabNames, so reordering that array means changing these numbers too.
				indicatorViewPager.setCurrentItem(1, false);
			}else if(ctitle.equals("美食在线")){
				indicatorViewPager.setCurrentItem(2, false);
			}
		}
	}
	
	/**
	 * tabNames drives the tab count, the label text and each fragment's "ctitle" argument, so
	 * adding a name adds a full tab.
	 */
	public class IndicatorViewAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private String[] tabNames = { "科普宣传", "食事药闻", "美食在线" };
		private LayoutInflater inflate;

		public IndicatorViewAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			inflate = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				// Reuses convertView when one is given; otherwise it inflates the tab layout,
				// whose root must be a TextView for the cast below.
				convertView = inflate.inflate(R.layout.layout_item_subtab, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(tabNames[position]);
			textView.setPadding(30, 0, 30, 0);
			return convertView;

		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is built on each call, and the tab name in its arguments is the
			// category it sends with its requests.
			Fragment fragment = new ResourTabItemActivity();
			Bundle bundle = new Bundle();
			bundle.putString("ctitle", tabNames[position]);
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
