/*
 * Holds app-wide settings as mutable statics shared by the whole process. isDebug, read by
 * BaseApplication.initError, decides whether the crash handler is installed, and the update and
 * feedback fields start empty.
 */
package com.bramero.app;

import android.os.Environment;

public class AppConfig {
	public static boolean isDebug = true;
	public static final String SOURCE = "xiaomi";
	public static int apk_version = 1;
	
	public static String db_name = "oknoteDB";
	public static int db_version = 1;
	public static String apkPath = Environment.getExternalStorageDirectory().getPath() + "/deedu/apk";
	public static String app_isupdate = "0";
	public static String app_updateurl = "";
	public static String update_title = "";
	public static String update_content ="";
	public static String feedback_url ="";
}
