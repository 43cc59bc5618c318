/*
 * Shows the home tab: a title with the user's kid name, a grid of nine menu entries with badge
 * counts, and a carousel of banner images loaded from the server. onCreateViewLazy registers a
 * receiver for "action.refresh" and then runs initView before initData, because initData wires up
 * the grid that initView looks up. initData creates the adapter, fills the badges, sets up the
 * grid and requests the banners. On each resume the badges are read again from mCache. The banners
 * are fetched again only when BaseApplication.isHomefresh is set. The receiver is unregistered in
 * onDestroy.
 */
package com.bramero.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.MainMenuAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.ImageCycleView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class TabHomeActivity extends BaseFragment {

	private TextView txt_title;

	private GridView gridView;
	private ImageCycleView imageCycleView;

	/**
	 * Replaced on each successful banner response. Its entries stay index-aligned with picList and
	 * descList, so a carousel click position maps back to the same entry.
	 */
	private ArrayList<BbtIntro> bbtIntros;

	private ArrayList<String> picList = new ArrayList<String>();
	private ArrayList<String> descList = new ArrayList<String>();

	private String kid;
	private String position;

	private MainMenuAdapter adapter;

	/**
	 * menus, menuIcons and menuTips are parallel arrays of nine entries. The grid position equals
	 * the array index, and the switch in itemClickListener depends on this order.
	 */
	private String[] menus = new String[] { "食安视频", "食安小知识", "食安食谱", "园所简介",
			"园所动态", "作业通知", "成长档案", "请假", "消息" };

	private int[] menuIcons = new int[] { R.drawable.ic_main_video,
			R.drawable.ic_main_edu_state, R.drawable.ic_main_day_food,
			R.drawable.ic_main_school_intro, R.drawable.ic_main_school_news,
			R.drawable.ic_main_subject, R.drawable.ic_main_sns,
			R.drawable.ic_main_baby_star, R.drawable.ic_main_edu_show };

	/**
	 * Badge count per menu entry, at the same index as menus. It is refilled by initMenuTips and
	 * is 0 when nothing is cached.
	 */
	private int[] menuTips = new int[9];

	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.activity_home);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refresh");
		// Registered on the hosting activity, so it must be unregistered there in onDestroy. Each
		// broadcast re-reads the badge counts without reloading banners.
		getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initView();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
	}

	// 刷新广播接收者
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refresh")) {
				initMenuTips();
			}
		}
	};

	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		// The flag is cleared before the request, so one set of the flag causes exactly one banner
		// reload.
		if (BaseApplication.isHomefresh) {
			BaseApplication.isHomefresh = false;
			initBanner();
		}
		txt_title.setText(user.getKidname());
		initMenuTips();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(user.getKidname());
		gridView = (GridView) findViewById(R.id.gridview);
		imageCycleView = (ImageCycleView) findViewById(R.id.viewpager);
	}
	
	/**
	 * Reads cache keys "tips_menu0" through "tips_menu8". A missing or empty value becomes 0;
	 * otherwise the value is parsed as an int, and a non-numeric string throws
	 * NumberFormatException. For example, a cached "tips_menu3" of "2" gives menuTips[3] = 2.
	 * adapter must already exist, so this cannot run before initData.
	 */
	public void initMenuTips(){
		for (int i = 0; i < 9; i++) {
			String tip = mCache.getAsString("tips_menu" + i);
			if (StringUtil.isEmpty(tip)) {
				menuTips[i] = 0;
			} else {
				menuTips[i] = Integer.parseInt(tip);
			}
		}
		// The whole set of arrays is handed over on every call, so the adapter always receives the
		// full menu, not just the changed counts.
		adapter.addData(menus, menuIcons, menuTips);
	}

	@Override
	public void initData() {
		// kid and position are captured once here. Every later initBanner call, including those
		// from onResumeLazy, sends these values.
		kid = user.getKid();
		position = user.getPosition();
		// The adapter is created before initMenuTips, because that method calls adapter.addData.
		adapter = new MainMenuAdapter(mContext);
		initMenuTips();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		initBanner();
	}

	/**
	 * 图片轮播
	 */
	public void initCarsuelView(ArrayList<String> imageDescList,
			ArrayList<String> urlList) {
		ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
			public void onImageClick(int position, View imageView) {
				// The click position indexes bbtIntros from the latest successful response, which
				// is parallel to the picList used for the images.
				BbtIntro bbtIntro = bbtIntros.get(position);

				Intent intent = new Intent(mContext, InfoDetailActivity.class);
				Bundle mBundle = new Bundle(); // 创建Bundle对象
				mBundle.putSerializable("bbtIntro", bbtIntro);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}

			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imageURL, imageView,
						options);
			}
		};
		imageCycleView.setImageResources(imageDescList, urlList,
				mAdCycleViewListener);
		imageCycleView.startImageCycle();
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		int screenHeight = 0;
		if (context == null) {
			return 0;
		}
		screenHeight = context.getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;
		return screenHeight;
	}

	/**
	 * 获取图片列表
	 */
	protected void initBanner() {

		asyncHttpClient.get(HttpConstants.GET_BANNER, HttpConstants.getBanner(
				kid, position), new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes the body with the platform default charset and parses it as JSON into
				// ResponseData. The result is null when parsing yields nothing.
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(
						result, ResponseData.class);

				// New lists are made for every response, so banners from an earlier load never
				// accumulate. When the result code is not "1" or parsing fails, the carousel
				// receives empty lists, while bbtIntros keeps its previous value.
				picList = new ArrayList<String>();
				descList = new ArrayList<String>();
				if (responseData!=null && responseData.getResultCode().equals("1")) {
					bbtIntros = responseData.getResultValue().getBbtIntro();
					for (int i = 0; i < bbtIntros.size(); i++) {
						final BbtIntro bbtIntro = bbtIntros.get(i);
						picList.add(bbtIntro.getPubpic());
						descList.add(bbtIntro.getTitle());
					}
				} 
				// Runs whether or not the response succeeded, so the carousel is always reset to
				// the lists built above.
				initCarsuelView(descList, picList);
			}

			public void onFinish() {
				super.onFinish();
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 列表监听事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each case corresponds to the same index in menus: 0 video list, 1 resources, 2 food
			// info, 3 and 4 info lists, 5 class list, 6 child profile, 7 feedback, 8 conversation.
			switch (position) {
			case 0:
				getVideo();
				break;
			case 1: {
				Intent intent = new Intent();
				intent.setClass(mContext, ResourTabActivity.class);
				startActivity(intent);
				break;
			}
			case 2: {
				Intent intent = new Intent();
				intent.setClass(mContext, InfoListFoodActivity.class);
				intent.putExtra("ctitle", "天天食谱");
				startActivity(intent);
				break;
			}
			case 3:
				getInfoList("园所简介");
				break;
			case 4:
				getInfoList("园所动态");
				break;
			case 5:
				getInfoClassList("作业通知");
				break;
			case 6: {
				Intent intent = new Intent();
				intent.setClass(mContext, ProfileChildrenActivity.class);
				startActivity(intent);
				break;
			}
			case 7:
				getFeedBackList("请假");
				break;
			case 8: {
				startActivity(new Intent(mContext, ConversationActivity.class));
			}
			default:
				break;
			}
		}
	};

	/**
	 * 获取视频
	 */
	protected void getVideo() {
		Intent intent = new Intent();
		intent.setClass(mContext, VideoListActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取列表信息
	 * 
	 */
	protected void getInfoList(String ctitle) {
		Intent intent = new Intent();
		intent.setClass(mContext, InfoListAllActivity.class);
		intent.putExtra("ctitle", ctitle);
		startActivity(intent);
	}

	/**
	 * 获取班级列表信息
	 * 
	 */
	protected void getInfoClassList(String ctitle) {
		Intent intent = new Intent();
		intent.setClass(mContext, InfoListClassActivity.class);
		intent.putExtra("ctitle", ctitle);
		startActivity(intent);
	}

	/**
	 * 获取反馈列表信息
	 * 
	 */
	protected void getFeedBackList(String ctitle) {
		Intent intent = new Intent();
		intent.setClass(mContext, FeedBackListActivity.class);
		// This helper uses the extra key "title", while getInfoList and getInfoClassList use
		// "ctitle".
		intent.putExtra("title", ctitle);
		startActivity(intent);
	}

	/**
	 * 获取老师列表
	 */
	protected void getTeacherList() {
		Intent intent = new Intent();
		intent.setClass(mContext, TeacherListActivity.class);
		startActivity(intent);
	}
}
