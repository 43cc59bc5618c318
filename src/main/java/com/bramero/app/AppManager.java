/*
 * Eagerly created process-wide singleton whose finishActivity just calls finish on the given
 * activity.
 */
package com.bramero.app;

import android.app.Activity;

public class AppManager {
	private static AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void finishActivity(Activity activity) {
		activity.finish();
	}
}
