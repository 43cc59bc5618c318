/*
 * Sets up process-wide services when the application starts. onCreate saves the instance and
 * application context into statics, creates the avatar folder and installs a crash handler outside
 * debug mode. It then starts ShareSDK, the DPSDK video core, the chat client, push messaging and
 * the image loader, in that order. The DPSDK handle created in initVideo lives in m_ReValue, and
 * m_loginHandle marks whether a login is active; getDpsdkHandle, Logout and onTerminate read both.
 * onTerminate logs out before destroying the core, so the handle is still valid for the logout
 * call.
 */
package com.bramero.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.bramero.app.constans.Constants;
import com.bramero.app.push.IntentService;
import com.bramero.app.push.PushService;
import com.bramero.app.util.FileUtil;
import com.bramero.app.util.LogUtil;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.dh.DpsdkCore.fDPSDKStatusCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {

	public static boolean isRun = false;
	public static boolean isDown = false;
	public static boolean isHomefresh = false;
	public static boolean isVideofresh = false;

	// 保存上传gps的文件名
	public static final String LAST_GPS_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/LastGPS.xml";

	/**
	 * Zero means not logged in. getDpsdkHandle hands out the SDK handle only when this equals 1,
	 * while Logout acts on any nonzero value.
	 */
	private int m_loginHandle = 0;
	private Return_Value_Info_t m_ReValue = new Return_Value_Info_t();

	/**
	 * Set only after the chat client has been initialized, so repeated initSDK calls return true
	 * without initializing it again.
	 */
	private boolean sdkInited = false;
	private static Context sContext;
	private static BaseApplication _instance;

	public static synchronized BaseApplication get() {
		return _instance;
	}

	@Override
	    public void onCreate() {
		super.onCreate();
		// The instance and context must be stored first: initChat reaches getAppName, which reads
		// sContext and would throw a NullPointerException if this order changed.
		_instance = this;
		initContext();
		// 创建目录
		initFolder();
		// 捕捉异常
		initError();
		ShareSDK.initSDK(this);
		initVideo();
		initChat(this);
		initNotifyMessgae();
		initImageLoder();
	}
	
	public void initChat(Context context) {
		//初始化
		EMOptions options = initChatOptions();
		if (initSDK(context,options)) {
			EMClient.getInstance().setDebugMode(true);
			Log.v("CHAT", "SUCCESS");
		} else {
			Log.v("CHAT", "FALIED");
		}
	}
	
	private EMOptions initChatOptions(){
		EMOptions options = new EMOptions();
		options.setAcceptInvitationAlways(true);
		options.setRequireAck(true);
		options.setRequireDeliveryAck(false);
		return options;
	}
	
	/**
	 * Returns false without initializing when the current process name does not match the package
	 * name, since Android runs onCreate in every process of the app. Null options fall back to
	 * initChatOptions.
	 */
	public synchronized boolean initSDK(Context context,EMOptions options) {
		if (sdkInited) {
			return true;
		}

		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就立即返回

		if (processAppName == null
				|| !processAppName
						.equalsIgnoreCase(sContext.getPackageName())) {

			return false;
		}

		if (options == null) {
			EMClient.getInstance().init(context, initChatOptions());
		} else {
			EMClient.getInstance().init(context, options);
		}

		sdkInited = true;
		return true;
	}

	/**
	 * Scans running processes for the given pid and returns its name, or null when none matches.
	 * An exception on one entry is swallowed and the scan continues.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) sContext.getSystemService(ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public void initVideo() {

		int nType = 1;
		// DPSDK_Create writes the new handle into m_ReValue.nReturnValue, which the callback
		// registration below and the later logout and destroy calls then use.
		IDpsdkCore.DPSDK_Create(nType, m_ReValue);
		// 初始化回调
		IDpsdkCore.DPSDK_SetDPSDKStatusCallback(m_ReValue.nReturnValue,
				new fDPSDKStatusCallback() {
					@Override
					public void invoke(int nPDLLHandle, int nStatus) {
						Log.v("fDPSDKStatusCallback","nStatus = " + nStatus );
					}
				});
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		Logout();
		// 反初始化 SDK资源释放
		IDpsdkCore.DPSDK_Destroy(this.getDpsdkCreatHandle());

		super.onTerminate();
	}

	/**
	 * The login handle is cleared only when DPSDK_Logout returns 0, so after a failed logout it
	 * stays set and a later call tries again.
	 */
	public void Logout() {
		if (this.getLoginHandler() != 0) {
			int nRet = IDpsdkCore
					.DPSDK_Logout(this.getDpsdkCreatHandle(), 30000);
			if (nRet == 0) {
				this.setLoginHandler(0);
			}
		}
	}

	/**
	 * With m_loginHandle 1 and a create handle of 7 this returns 7; with m_loginHandle 0, or any
	 * other value such as 2, it returns 0.
	 */
	public int getDpsdkHandle() {
		return (m_loginHandle == 1) ? m_ReValue.nReturnValue : 0;
	}

	public int getDpsdkCreatHandle() {
		return m_ReValue.nReturnValue;
	}

	public void setLoginHandler(int loginhandler) {
		m_loginHandle = loginhandler;
	}

	public int getLoginHandler() {
		return m_loginHandle;
	}

	@SuppressWarnings("unused")
	private void initNotifyMessgae() {

		// 个推消息
		PushManager.getInstance().initialize(this.getApplicationContext(),
				PushService.class);
		// 注册接收消息类
		PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), IntentService.class);
	}

	private void initFolder() {
		if (!FileUtil.checkFileExists(Constants.avater_img_folder)) {
			FileUtil.createFile(Constants.avater_img_folder, "");
		}
	}

	public static Context getContext() {
		return sContext;
	}

	private void initContext() {
		sContext = getApplicationContext();
	}

	private void initError() {
		// With isDebug true, as set in AppConfig, no handler is installed and crashes take the
		// platform's default path.
		if (!AppConfig.isDebug) {
			Thread.setDefaultUncaughtExceptionHandler(AppException
					.getAppExceptionHandler());
		}
	}

	private void initImageLoder() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		ImageLoader.getInstance().init(config);
	}

	public static void sendAppCrashReport(String crash) {
		LogUtil.getLogger().e(crash);
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the image loader's memory cache when the system reports low memory.
		ImageLoader.getInstance().clearMemoryCache();
	}




	/**
	 * 网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A missing active network gives false; a network that is still connecting already counts
		// as available.
		return ni != null && ni.isConnectedOrConnecting();
	}
}
