/*
 * Shows the student list and the teacher list as two tabs and lets the user choose which class
 * they show. The logged-in user's position, kid and phone drive a server request that fills a
 * class picker. An extra "全园" entry is added only when the position equals "园长". Choosing an entry
 * stores the class name and refreshes only the fragment on the current tab. The search button
 * opens the search screen that matches the visible tab.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtClass;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 学生/教师列表
 */
public class ManageActivity extends BaseActivity {

	private IndicatorViewAdapter adapter;
	private IndicatorViewPager indicatorViewPager;

	/**
	 * These references are set whenever the adapter creates or restores a page; refresh relies on
	 * them.
	 */
	private ManageTabChildrenActivity fragmentChildren;
	private ManageTabTeacherActivity fragmentTeacher;

	private ActionSheetDialog actionSheet;
	private ImageView btn_right;
	private ImageView btn_search;

	private String position;
	private String kid;
	private String phone;
	private String pubclass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_maintab);
		
		// initData must run before initClass, which reads position, kid and phone. initView must
		// run before both, since refresh uses indicatorViewPager.
		initActionBar();
		initView();
		initData();
		initClass();
	}

	@Override
	public void initView() {

		super.showLeftIcon();

		btn_right = (ImageView) findViewById(R.id.btn_right2);
		btn_right.setImageResource(R.drawable.ic_icon_list);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClassDialog();
			}
		});

		btn_search = (ImageView) findViewById(R.id.btn_right);
		btn_search.setImageResource(R.drawable.ic_icon_search);
		btn_search.setVisibility(View.VISIBLE);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen follows the visible tab; any other position does nothing.
				switch (indicatorViewPager.getCurrentItem()) {
					case 0 :
						startActivity(new Intent(mContext, SearchChildrenActivity.class));
						break;
					case 1 :
						startActivity(new Intent(mContext, SearchTeacherActivity.class));
						break;
				}
			}
		});

		ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tab_viewPager);
		ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tab_indicator);

		indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.WHITE, 5));
		indicator.setSplitAuto(false);

		// A limit of 2 covers both pages, so neither fragment is destroyed while switching.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		adapter = new IndicatorViewAdapter(getSupportFragmentManager());
		indicatorViewPager.setAdapter(adapter);
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		
		// Only the visible tab receives the new class; the other tab keeps its previous class and
		// list.
		switch (indicatorViewPager.getCurrentItem()) {
			case 0 :
				fragmentChildren.setClass(pubclass);
				fragmentChildren.refresh();
				break;
			case 1 :
				fragmentTeacher.setClass(pubclass);
				fragmentTeacher.refresh();
				break;
		}
		
	}
	

	@Override
	public void initData() {
		// position must be non-null, because initClass calls equals on it.
		position = user.getPosition();
		kid = user.getKid();
		phone = user.getPhone();
	}

	private void initClass() {
		actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder();
		actionSheet.setTitle("请选择查看班级");

		// Added before the request is sent, so this entry sits at the top, ahead of the server's
		// classes.
		if (position.equals("园长")) {
			
			actionSheet.addSheetItem("全园"
					, null
					, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					pubclass = "全园";
					refresh();
				}
			});
		}
		RequestParams params = HttpConstants.getClass(kid, position, phone);

		asyncHttpClient.get(HttpConstants.GET_CLASS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				if (responseData != null && responseData.getResultCode().equals("1")) {
					ArrayList<BbtClass> bbtClass = responseData.getResultValue().getBbtClass();
					for (int i = 0; i < bbtClass.size(); i++) {
						// Each listener captures its own final copy of the class name and ignores
						// the which index.
						final String cname = bbtClass.get(i).getCname();
						actionSheet.addSheetItem(cname
								, null
								, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										pubclass = cname;
										refresh();
									}
								});
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the picker is always finalized.
				// After a failure it holds only the entry added before the request.
				actionSheet.setSheetItems();
			}
		});

	}

	private void showClassDialog() {
		actionSheet.showView();
	}

	private class IndicatorViewAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private String[] tabNames = {"学生列表", "教师列表"};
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
				// Inflated against the container without attaching, so the item layout's
				// parameters apply; the root itself is used as the TextView.
				convertView = inflate.inflate(R.layout.layout_item_tab, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(tabNames[position]);
			textView.setPadding(30, 0, 30, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Records each newly created fragment so refresh can reach it from the first display.
			Fragment fragment = null;
			switch (position) {
				case 0 :
					fragmentChildren = new ManageTabChildrenActivity();
					fragment = fragmentChildren;
					break;
				case 1 :
					fragmentTeacher = new ManageTabTeacherActivity();
					fragment = fragmentTeacher;
					break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restart the fragment manager hands back the tabs it kept, without
			// getFragmentForPage; refresh needs them.
			Object fragment = super.instantiateItem(container, position);
			if (position == 0) {
				fragmentChildren = (ManageTabChildrenActivity) fragment;
			} else {
				fragmentTeacher = (ManageTabTeacherActivity) fragment;
			}
			return fragment;
		}
	}

}
