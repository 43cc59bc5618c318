/*
 * Runs the five-tab main screen. Each tab label carries a badge count read from the shared cache,
 * and the counts are rebuilt at start, on every tab switch and whenever an "action.refresh"
 * broadcast arrives. At creation the screen also selects the tab given in the "tab" extra and
 * fetches a one-time image popup. When the "autoLogin" extra is set, it replays the cached phone
 * and password login. A successful login stores the user, registers push tags and the push client
 * id with the server, and then signs into the chat service; a rejected step clears the stored
 * credentials and restarts at the login screen.
 */
package com.bramero.app.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.AppManager;
import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtResource;
import com.bramero.app.model.ResponseData;
import com.bramero.app.model.UserInfo;
import com.bramero.app.push.IntentService;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.AlertDialog;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

import org.apache.http.Header;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

	private IndicatorViewPager indicatorViewPager;
	private MyAdapter adapter;
	/**
	 * Captured in onCreate before initData runs, because showToast sizes the popup to this
	 * display's width.
	 */
	private Display display;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
	 * zero, the first press always shows the hint.
	 */
	private long exitTime = 0;
	private Dialog dialog;

	/**
	 * Badge counts in tab order. After the first addData the adapter holds this same array, so
	 * later rebuilds write straight into what the adapter draws.
	 */
	private int[] tabTips = new int[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		// The receiver is unregistered in onDestroy. It runs on the main thread, so it cannot fire
		// before onCreate has built the adapter it uses.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refresh");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		// Order matters: initData uses indicatorViewPager and adapter, which initView creates.
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {


		SViewPager viewPager = (SViewPager) this.findViewById(R.id.tabmain_viewPager);
		viewPager.setCanScroll(false);
		// A limit of 5 covers all four neighbours of any page, so switching tabs never recreates a
		// fragment.
		viewPager.setOffscreenPageLimit(5);
		Indicator indicator = (Indicator) this.findViewById(R.id.tabmain_indicator);
		
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		adapter = new MyAdapter(getSupportFragmentManager(), mContext);
		indicatorViewPager.setAdapter(adapter);
		
		indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				// Opening a tab deletes its cached count and rebuilds every badge, so that tab's
				// badge disappears. Tab 0 is the exception: initTabTips never reads tab_menu0, so
				// its badge stays.
				mCache.remove("tab_menu" + currentItem);
				initTabTips();
			}
		});
	}

	@Override
	public void initData() {
		initTabTips();
		
		Intent intent = getIntent();
		// Callers pass a tab index from 0 to 4; when the extra is absent the first tab is shown.
		int cuurentTab = intent.getIntExtra("tab", 0);
		indicatorViewPager.setCurrentItem(cuurentTab, false);

		// Only launches flagged autoLogin check the cached credentials with the server again.
		if (intent.getBooleanExtra("autoLogin", false)) {
			initUser();
		}
		showToast();
	}

	// 小提示
	private void initTabTips() {
		// Tab 0 sums tips_menu0 through tips_menu8 and skips empty entries; for example, values 2
		// and 3 with the rest empty give 5. Tabs 1 to 4 read tab_menu1 to tab_menu4, and an empty
		// value counts as 0. A cached value that is not an integer makes parseInt throw.
		for (int i = 0; i < 5; i++) {
			if (i==0) {
				int sum=0;
				for (int j = 0; j < 9; j++) {
					String tip = mCache.getAsString("tips_menu" + j);
					if (!StringUtil.isEmpty(tip)) {
						sum += Integer.parseInt(tip);
					}
				}
				tabTips[i]=sum;
				
			} else {

				String tip = mCache.getAsString("tab_menu" + i);
				
				
				if (StringUtil.isEmpty(tip)) {
					tabTips[i] = 0;
				} else {
					tabTips[i] = Integer.parseInt(tip);
				}

			}
		}
		// Passes the counts to the adapter and asks for a redraw, which is how new counts reach
		// the badges.
		adapter.addData(tabTips);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the notification posted under IntentService.NOTIFICATION_ID each time this screen
		// comes to the front.
		nm.cancel(IntentService.NOTIFICATION_ID);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Only the back key's down event is consumed; the up event and every other key get default
		// handling. A press more than 2000 ms after the last hint shows the hint again and records
		// the time. A press within 2000 ms opens the home screen and leaves this activity running.
		// For example, presses at 10000 and 11500 go home, while presses at 10000 and 12500 show
		// the hint twice.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				System.out.println(1);
				Toast.makeText(mContext, "请再按一次返回桌面", Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				startActivity(intent);
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}


	/**
	 * 获取toast
	 */
	public void showToast() {

		// The popup is built first and its content fetched afterwards. It is shown only from the
		// image-load callback, so nothing appears if the request or the image load fails.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_toast, null);
		contentView.setMinimumWidth(display.getWidth());
		dialog = new Dialog(mContext, R.style.ToastDialogStyle);
		dialog.setContentView(contentView);
		
		final ImageView pop_view = (ImageView) contentView.findViewById(R.id.pop_view);
		ImageButton pop_close = (ImageButton) contentView.findViewById(R.id.pop_close);
		pop_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		asyncHttpClient.get(HttpConstants.GET_TOAST, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Only the first resource of a successful response is used; an empty list makes
				// get(0) throw.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					BbtResource bbtresource = responseData.getResultValue().getBbtResource().get(0);
					String toastid = bbtresource.getId() + "";

					String toastids = mCache.getAsString("toastid");
					// The id is cached before the image loads, so each resource id shows at most
					// once. A later launch with the same id skips the popup, and a new id shows it
					// again.
					if (StringUtil.isEmpty(toastids) || !toastids.equals(toastid)) {
						
						mCache.put("toastid", toastid);

						String toasturl = bbtresource.getPubpic();

						ImageLoader.getInstance().displayImage(toasturl, pop_view, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										super.onLoadingStarted(imageUri, view);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										// Opening the dialog only once the bitmap has arrived
										// means the popup never opens empty.
										dialog.show();
									}
								});
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_LONG).show();
			}
		});

	}

	private void showLoginDialog(String msg) {
		// The prompt cannot be cancelled. Its only button logs out: it removes the cached login
		// data, clears preferences and restarts the task at LoginActivity.
		new AlertDialog(mContext).builder().setTitle("系统提示").setMsg(msg).setCancelable(false)
				.setNegativeButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						mCache.remove("autoLogin");
						mCache.remove("userinfo");
						mCache.remove("password");

						preference.cleanAll();
						
						// cleanAll drops the phone from preferences, so it is stored back from
						// mCache, where only the three keys above were removed.
						preference.storeUser(mCache.getAsString("phone"));
						
						Intent intent = new Intent(mContext, LoginActivity.class);
						// NEW_TASK with CLEAR_TASK removes every activity in the task, so back
						// cannot return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				}).show();
	}

	/**
	 * 初始化用户
	 */
	private void initUser() {
		final String phone = mCache.getAsString("phone");
		String password = mCache.getAsString("password");

		// A missing phone or password is treated the same as an expired session.
		if (!StringUtil.isEmpty(phone) && !StringUtil.isEmpty(password)) {
			RequestParams params = HttpConstants.getLoginInfo(phone, password);
			asyncHttpClient.get(HttpConstants.LOGIN_IN, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
					// A null parse result or any result code other than "1" shows the expiry
					// prompt and logs out.
					if (responseData != null && responseData.getResultCode().equals("1")) {

						UserInfo userinfo = responseData.getResultValue().getUserInfo();
						// The fresh user object replaces the cached one before its fields feed the
						// push registration.
						mCache.put("userinfo", userinfo);

						saveClient(userinfo.getKid(), userinfo.getCclass(), userinfo.getPhone());
					} else {
						showLoginDialog("账号已过期，请重新登录");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}
			});
		} else {
			showLoginDialog("账号已过期，请重新登录");
		}
	}

	/**
	 * 保存推送ID
	 */
	private void saveClient(final String kid, final String cclass, final String phone) {
		String model = android.os.Build.MODEL;
		String client = PushManager.getInstance().getClientid(mContext);
		// Two tags per device: the kid alone, and the kid joined with the class. For example, kid
		// "12" and class "3" give "12" and "123". The current time in milliseconds is the third
		// setTag argument.
		String[] str = {kid, kid + cclass};
		Tag[] tag = new Tag[str.length];
		for (int i = 0; i < str.length; i++) {
			Tag t = new Tag();
			t.setName(str[i]);
			tag[i] = t;
		}
		PushManager.getInstance().setTag(mContext, tag, System.currentTimeMillis() + "");

		RequestParams params = HttpConstants.savePushClientID(kid, cclass, phone, client, model);
		asyncHttpClient.post(HttpConstants.SAVE_PUSH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// The chat login runs only after the server accepts the client id. A rejection
				// shows the server's message and logs out, and a null parse result does nothing.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					// 连接环信
					loginChat(phone);
				} else if (responseData != null) {
					String msg = responseData.getResultMsg();
					showLoginDialog(msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * 登录环信
	 */
	private void loginChat(final String phoneid) {
		// Uses the phone as the chat user name. On success it preloads all groups and
		// conversations.
		EMClient.getInstance().login(phoneid, "123456", new EMCallBack() {
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();

				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// Chat callbacks run off the UI thread, so the toast is posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "登录失败" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 广播：刷新首页
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Badges are rebuilt from whatever the cache holds when the broadcast arrives.
			if (intent.getAction().equals("action.refresh")) {
				initTabTips();
			}
		}
	};

	/**
	 * Tab order here must match the indices used by the tips keys and by the "tab" extra.
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private String[] tabNames = {"首页", "接送", "班级圈", "发现", "我"};
		private int[] tabIcons = {R.drawable.maintab_1_selector, R.drawable.maintab_2_selector, R.drawable.maintab_3_selector,
				R.drawable.maintab_4_selector, R.drawable.maintab_5_selector};
		/**
		 * Zeros until addData replaces this array with the activity's.
		 */
		private int[] tabTips = new int[5];
		private Context mContext;

		public MyAdapter(FragmentManager fragmentManager, Context context) {
			super(fragmentManager);
			mContext = context;
		}

		public void addData(int[] tabTips) {
			this.tabTips = tabTips;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_maintab, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.txt_item_name);
			TextView textTips = (TextView) convertView.findViewById(R.id.txt_item_tips);

			textView.setText(tabNames[position]);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);

			// INVISIBLE rather than GONE keeps the badge's space, so the label does not shift when
			// the count reaches zero.
			if (tabTips[position] != 0) {
				textTips.setVisibility(View.VISIBLE);
				textTips.setText(tabTips[position] + "");

			} else {
				textTips.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Any position outside 0 to 4 returns null; getCount keeps positions in range.
			Fragment fragment = null;
			switch (position) {
				case 0 :
					fragment = new TabHomeActivity();
					break;
				case 1 :
					fragment = new TabComeActivity();
					break;
				case 2 :
					fragment = new TabSnsActivity();
					break;
				case 3 :
					fragment = new TabDiscoverActivity();
					break;
				case 4 :
					fragment = new TabUserActivity();
					break;
			}
			return fragment;
		}
	}
}
