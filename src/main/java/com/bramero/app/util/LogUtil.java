/*
 * Logs error messages under the tag bramero through one shared instance.
 */
package com.bramero.app.util;

import android.util.Log;

public class LogUtil {
	private static LogUtil logger = new LogUtil();

	public static LogUtil getLogger() {
		return logger;
	}

	public void e(String msg) {
		Log.e("bramero", msg);
	}
}
