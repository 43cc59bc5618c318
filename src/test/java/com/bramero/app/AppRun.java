/*
 * Walks the app screen by screen, as a user would see it on launch. After starting the backend it
 * builds StartActivity, lets it run and prints its visible texts. It then builds whatever activity
 * that screen asked to start, using the same intent. It stops after ten screens, or when no
 * activity with a component was started, and then stops the backend.
 */
package com.bramero.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramero.app.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The host's part of "start the app" (run by LaunchApp, not a test): starts the backend stand-in, launches
 * StartActivity under Robolectric, follows each activity the app starts, and prints each screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		Backend.start();
		Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		for (int screens = 0; a != null && screens < 10; screens++) {
			// The wait for each screen comes from the app.runMillis system property, or 3000 ms
			// when that is unset, and it is measured in real time.
			Idle.run(Long.getLong("app.runMillis", 3000));
			System.out.println("== " + a.getClass().getSimpleName());
			dump(a.getWindow().getDecorView(), "  ");
			Intent next = shadowOf(a).getNextStartedActivity();
			// An intent with no component, such as an implicit one, ends the walk.
			a = next == null || next.getComponent() == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		Backend.stop();
	}

	private static void dump(View v, String indent) {
		// A hidden or gone view skips its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
	}
}
