/*
 * Runs AppRun through JUnitCore outside a test runner. It prints each failure's trace to standard
 * error and exits with 0 when the run passed, 1 otherwise.
 */
package com.bramero.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app: mvn -q test-compile exec:exec@run-app */
public class LaunchApp {

	public static void main(String[] args) {
		Result r = new JUnitCore().run(AppRun.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
