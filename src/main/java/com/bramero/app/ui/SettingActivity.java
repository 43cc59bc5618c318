/*
 * Settings screen that shows the installed version name and opens help, feedback, about, and an
 * update check. checkVersion() sends the current version. A parsed result with code "1" opens a
 * dialog whose upgrade button calls downloadApk(). downloadApk() stores the URL in apkUrl and
 * starts a background thread that writes the package to a fixed file under Constants.root_name.
 * That thread reports progress, completion or failure to mHandler on the main thread. On
 * completion installApk() opens the installer only if the archive has the installed app's package
 * name and signatures, and deletes it otherwise.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.apache.http.Header;

public class SettingActivity extends BaseActivity {
	/**
	 * The DOWNLOAD, DOWNLOAD_FINISH and DOWNLOAD_FAIL codes are what values the download thread
	 * posts to mHandler.
	 */
	private static final int DOWNLOAD = 0x01;// 下载中
	private static final int DOWNLOAD_FINISH = 0x02;// 下载结束
	private static final int CHECK = 3;
	private static final int DOWNLOAD_FAIL = 0x04;// 下载失败
	private RelativeLayout tv_help;
	private RelativeLayout tv_feedback;
	private RelativeLayout updaterl;
	private RelativeLayout aboutus;
	private TextView nowversion_tv;
	/* 安装包下载地址 */
	private String apkUrl;
	private ColaProgress colaProgress;
	private String version;
	/**
	 * Percentage written by the download thread and read by mHandler when it handles a DOWNLOAD
	 * message.
	 */
	private int progress;

	/**
	 * Built during activity construction, so it is bound to the main thread's looper; the download
	 * thread's messages are therefore handled where the dialog and toasts can be touched.
	 */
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
			case DOWNLOAD_FAIL:
				Toast.makeText(SettingActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		setActionBarTitle("更多");
		showLeftIcon();
		nowversion_tv = (TextView) findViewById(R.id.nowversion_tv);
		updaterl = (RelativeLayout) findViewById(R.id.updaterl);
		updaterl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVersion();

			}
		});
		aboutus = (RelativeLayout) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "关于我们");
				intent.putExtra("url", "http://m.jobs.example/touch/corp-000000.html");
				intent.setClass(SettingActivity.this, WebViewActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});
		tv_feedback = (RelativeLayout) findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, SettingFeedbackActivty.class);
				SettingActivity.this.startActivity(intent);
			}
		});

		tv_help = (RelativeLayout) findViewById(R.id.tv_help);
		tv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "使用帮助");
				intent.putExtra("url", "http://www.vendor-help.example/www/a/help/");
				intent.setClass(SettingActivity.this, WebViewActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * @作用 检测更新
	 */
	private void checkVersion() {
		// The version sent is the name read in initData, which onCreate runs before any click can
		// happen.
		asyncHttpClient.get(HttpConstants.UPDATE_URL,HttpConstants.checkVersion(version), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				colaProgress = ColaProgress.show(mContext, "正在获取最新版本", true, false, null);
			};

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				String result = new String(data);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// A body that does not parse, or any code other than "1", is reported as already
				// being the latest version.
				if (responseData != null && responseData.getResultCode().equals("1")) {
					Version newversion = responseData.getResultValue().getVersion();
					ShowUpdateDialog(newversion.getVersion(), newversion.getTips(), newversion.getUrl(), newversion.getIsCancel());
				} else {
					Toast.makeText(SettingActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
				Toast.makeText(SettingActivity.this, "获取最新版本失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * @作用 显示更新信息对话框
	 */
	private void ShowUpdateDialog(String title, String content, final String url, String isCancel) {
		AlertDialog alertDialog = new AlertDialog(mContext).builder().setTitle("有新的v" + title + "版本！").setMsg(content).setCancelable(false).setNegativeButton("立即升级", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadApk(url);
			}
		});
		// Only the exact string "true" adds the skip button; any other value leaves upgrade as the
		// only button.
		if (isCancel.equals("true")) {
			alertDialog.setPositiveButton("暂不升级", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		alertDialog.show();
	}

	@Override
	public void initData() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// This version name is both shown on screen and sent with each update check.
			version = info.versionName;
			nowversion_tv.setText("当前版本v" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载APK方法
	 */
	private void downloadApk(String url) {
		colaProgress = ColaProgress.show(mContext, "正在更新", true, false, null);
		// apkUrl carries the URL to the thread, so it must be set before start().
		apkUrl = url;
		new downloadApkThread().start();
	}

	/*
	 * 下载APK线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// A fixed name is used, so each download overwrites the previous file, and
				// installApk looks for the same path.
				File apkFile = new File(Constants.root_name, "bramero.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0; // 已下载的文件大小
				byte[] buf = new byte[1024];
				while (true) {
					int numread = is.read(buf);
					count += numread;
					// Percentage of the reported content length. For example, 512000 of 1024000
					// bytes gives 50.
					progress = (int) (((float) count / length) * 100); // 更新进度
					mHandler.sendEmptyMessage(DOWNLOAD);// 下载中
					// read() returns -1 at end of stream; the finish message is posted and both
					// streams are closed before leaving the loop.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);// 下载完毕
						fos.close();
						is.close();
						break;
					}
					fos.write(buf, 0, numread);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
			colaProgress.dismiss();// 取消进度条
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(Constants.root_name, "bramero.apk");
		if (apkfile.exists()) {
			// An archive that fails the signature check is deleted and never handed to the
			// installer.
			if (!hasSameSignature(apkfile)) {
				apkfile.delete();
				Toast.makeText(SettingActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			// A file URI with the package-archive MIME type asks the system installer to open the
			// download.
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		// Rejects an archive that cannot be parsed, that has no signatures, or whose package name
		// differs from this app's.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same count and order of signatures. For example, one
			// matching signature on each side gives true.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
