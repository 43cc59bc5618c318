/*
 * Tracks whether the player is upright and flips the attached activity's requested orientation on
 * each toggle. start attaches the activity and stop drops it.
 */
package com.bramero.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/** Switches the video player between portrait and landscape. */
public class ScreenSwitchUtils {
	private Activity activity;
	private boolean portrait;

	private ScreenSwitchUtils(Context context) {
		// Any orientation other than landscape, including undefined, starts out as portrait.
		portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static ScreenSwitchUtils init(Context context) {
		return new ScreenSwitchUtils(context);
	}

	public void start(Activity activity) {
		this.activity = activity;
	}

	public void stop() {
		activity = null;
	}

	public void toggleScreen() {
		// The flag flips before the request, so it records the orientation just asked for. This
		// call needs start to have run and stop not yet.
		portrait = !portrait;
		activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public boolean isPortrait() {
		return portrait;
	}
}
