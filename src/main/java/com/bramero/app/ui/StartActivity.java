/*
 * Splash screen that sends the installed versionName to the update service and, if a newer version
 * is offered, shows an update dialog; otherwise it moves on to the guide, login or main screen
 * after one second. A chosen update is downloaded on a worker thread into a fixed file. The thread
 * reports progress and completion through mHandler, which installs the file only if its package
 * name and signatures match the installed app. The TimerTask built in initData is shared by the
 * response callbacks and the download error paths, so initData must create it before checkVersion
 * runs.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.constans.Constants;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.model.Version;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.AlertDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class StartActivity extends BaseActivity {

	/**
	 * Message codes the download thread posts to mHandler; handleMessage acts on DOWNLOAD (percent
	 * text) and DOWNLOAD_FINISH (install).
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int CHECK = 3;
	/**
	 * Created only when the network is connected; scheduled with a 1000 ms delay on the no-update,
	 * request-failure and download-error paths, and then runs initGuide on the timer's thread.
	 */
	private TimerTask task;
	private Timer timer = new Timer();
	/**
	 * Set by downloadApk just before the worker thread starts, and read by that thread as its
	 * source address.
	 */
	private String apkUrl;
	private ColaProgress colaProgress;

	/**
	 * Written by the download thread and read on the main thread when a DOWNLOAD message arrives.
	 */
	private int progress;// 下载进度

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				colaProgress.setMessage("已下载" + progress + "%");
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		initData();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		if (((BaseApplication) getApplication()).isNetworkConnected()) {
			task = new TimerTask() {
				@Override
				public void run() {
					initGuide();
				}
			};

			checkVersion();
		} else {
			Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
		}
	}

	private void initGuide() {

		// Auto-login needs both the cached flag and the cached user object; if either is missing,
		// the flag is cleared and the "isFirst" preference (default true) picks GuideActivity or
		// LoginActivity.
		if (mCache.getAsString("autoLogin") == null
				|| mCache.getAsObject("userinfo") == null) {
			mCache.remove("autoLogin");
			startActivity(new Intent(mContext, getSharedPreferences("first_pre", MODE_PRIVATE).getBoolean("isFirst", true) ? GuideActivity.class : LoginActivity.class));
		} else {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("autoLogin", true);
			startActivity(intent);
		}
		// Finishing removes the splash from the back stack on every route.
		finish();
	}

	private void checkVersion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			checkVersion(version);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	private void checkVersion(String version) {
		asyncHttpClient.get(HttpConstants.UPDATE_URL,
				HttpConstants.checkVersion(version),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil
								.fromJson(result, ResponseData.class);

						// Only resultCode "1" shows the dialog; any other code, or a body GsonUtil
						// cannot parse (null), continues to the next screen after one second.
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							Version newversion = responseData.getResultValue()
									.getVersion();
							ShowUpdateDialog(newversion.getVersion(),
									newversion.getTips(), newversion.getUrl(),
									newversion.getIsCancel());
						} else {
							timer.schedule(task, 1000);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						timer.schedule(task, 1000);
					}
				});
	}

	@SuppressLint("InflateParams")
	private void ShowUpdateDialog(String version, String description,
			final String url, String isCancel) {

		// The dialog cannot be cancelled. The "upgrade" action starts the download. A second
		// button that skips straight to initGuide is added only when isCancel equals "true", so
		// otherwise upgrading is the only way out.
		AlertDialog alertDialog = new AlertDialog(mContext)
				.builder()
				.setTitle("有新的v" + version + "版本！")
				.setMsg(description)
				.setCancelable(false)
				.setNegativeButton("立即升级", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadApk(url);

					}
				});

		if (isCancel.equals("true")) {
			alertDialog.setPositiveButton("暂不升级", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initGuide();

				}
			});
		}
		alertDialog.show();
	}

	private void downloadApk(String url) {
		// Non-cancellable progress dialog whose message the handler updates with the percentage.
		colaProgress = ColaProgress.show(mContext, "正在更新", false, false, null);
		apkUrl = url;
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();

				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();

				// Fixed target Constants.root_name/bramero.apk is overwritten on each download,
				// and installApk reads the same path.
				File apkFile = new File(Constants.root_name, "bramero.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte[] buf = new byte[1024];

				// Each pass reads up to 1024 bytes and recomputes the percentage from the running
				// total: for example, 512 of 2048 bytes gives 25. A read of zero or less posts
				// DOWNLOAD_FINISH and ends the loop before anything is written.
				do {
					int numread = is.read(buf);
					count += numread;

					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWNLOAD);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad address or an I/O error continues to the next screen after one second
				// instead of installing.
				timer.schedule(task, 1000);
			} catch (IOException e) {
				e.printStackTrace();
				timer.schedule(task, 1000);
			}

			// Reached after both the finished and the error paths.
			colaProgress.dismiss();
		}
	};

	private void installApk() {
		File apkfile = new File(Constants.root_name, "bramero.apk");
		// With no file, nothing happens. A file that fails the signature check is deleted and not
		// offered for install.
		if (!apkfile.exists()) {
			return;
		} else if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * Returns false when the archive can't be read, has no signatures, or declares a different
	 * package name. Otherwise Arrays.equals compares the installed and archived signature arrays
	 * element by element, so both count and order must match.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
