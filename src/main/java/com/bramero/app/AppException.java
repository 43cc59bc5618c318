/*
 * Chains crash reporting in front of the process's earlier uncaught-exception handler. Each call
 * to getAppExceptionHandler returns a new instance, and that instance remembers whichever default
 * was set when it was built.
 */
package com.bramero.app;

import android.util.Log;

/**
 * Reports an uncaught exception through BaseApplication, then hands it to the handler that was
 * installed before.
 */
public class AppException implements Thread.UncaughtExceptionHandler {
	/**
	 * Read once, at construction. An instance created after another one is already installed as
	 * the default will chain to that instance.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		BaseApplication.sendAppCrashReport(Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
