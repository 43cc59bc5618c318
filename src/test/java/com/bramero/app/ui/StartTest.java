/*
 * Covers the splash screen's routing to guide, login or main, its offline message, its update
 * dialog with the download check, and the first-run guide pager. start runs StartActivity through
 * setup, and next waits for the next started activity and pops its class name. A test can carry
 * state from one step to the next: setting up the guide clears the first-run flag, which changes
 * where the following splash goes.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.constans.Constants;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** Issue 6: the splash (version check, routes), the update dialog and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	static Activity start() {
		// setup runs the create, start and resume steps, so the splash's checks begin at once.
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	static String next(Activity a) throws InterruptedException {
		// Routing happens after an asynchronous version check, so the intent is waited for before
		// being popped.
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunShowsGuideThenLoginThenMainWithStoredUser() throws Exception {
		Activity a = start();
		assertEquals(GuideActivity.class.getName(), next(a));
		// The splash finishes itself once it has routed.
		assertTrue(a.isFinishing());
		// Setting up the guide clears the first-run flag, so the next splash goes to login
		// instead.
		Robolectric.buildActivity(GuideActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), next(start()));
		Session.login("13800000003");
		Activity b = start();
		Idle.until(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent main = shadowOf(b).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// With a stored user, main is opened and told to log in automatically.
		assertTrue(main.getBooleanExtra("autoLogin", false));
	}

	@Test
	public void offlineShowsToastAndStays() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// No active network makes the splash's connectivity check fail.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity a = start();
		Idle.run(1500);
		// After the wait the splash has shown the offline toast, started nothing and stays open.
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void newerVersionOffersUpdateAndRejectsForeignDownload() throws Exception {
		JsonObject v = Backend.table("versions").get(0).getAsJsonObject();
		// A newer server version makes the splash offer an update.
		v.addProperty("version", "1.1");
		Activity a = start();
		Dialog d = dialog(R.id.btn_neg);
		assertEquals("有新的v1.1版本！", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
		// btn_pos is the skip button. It shows while isCancel is not set to false.
		TextView skip = (TextView) d.findViewById(R.id.btn_pos);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertEquals("暂不升级", skip.getText().toString());
		// Skipping continues the normal route, here to the guide.
		skip.performClick();
		assertEquals(GuideActivity.class.getName(), next(a));

		// With isCancel false the update is forced and skip is hidden.
		v.addProperty("isCancel", "false");
		// Clears the recorded dialogs so dialog finds the new one, not the one from the first
		// splash.
		ShadowDialog.reset();
		Activity b = start();
		d = dialog(R.id.btn_neg);
		assertEquals(View.GONE, d.findViewById(R.id.btn_pos).getVisibility());
		// a stale file at the download path is gone only when a download ran to its end and was rejected
		File apk = new File(Constants.root_name, "bramero.apk");
		// An empty file is placed at the download path before the download starts.
		new FileOutputStream(apk).close();
		// btn_neg starts the download, shown by a progress dialog.
		d.findViewById(R.id.btn_neg).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		Idle.until(() -> !progress.isShowing());
		Idle.run(200);
		// The short wait after the progress dialog closes lets the rejection delete the file.
		assertFalse(apk.exists());
		// A rejected download routes nowhere.
		assertNull(shadowOf(b).getNextStartedActivity());

		// a download that fails moves on as a failed check does
		v.addProperty("url", "http://download.kindergarten.example/missing.apk");
		Activity c = start();
		dialog(R.id.btn_neg).findViewById(R.id.btn_neg).performClick();
		// A failed download routes on to the guide.
		assertEquals(GuideActivity.class.getName(), next(c));
	}

	@Test
	public void guideHasFourPagesAndEnterOpensLogin() throws Exception {
		Activity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) g.findViewById(R.id.guide_viewPager);
		// The guide has four pages.
		assertEquals(4, pager.getAdapter().getCount());
		// Setting up the guide already cleared the first-run flag.
		assertFalse(g.getSharedPreferences("first_pre", Context.MODE_PRIVATE).getBoolean("isFirst", true));
		View enter = g.findViewById(R.id.guide_enter);
		// Moving without smooth scroll and idling briefly lets the page-change handling run.
		pager.setCurrentItem(2, false);
		Idle.run(100);
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(3, false);
		Idle.run(100);
		// The enter button shows only on the last page.
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		// Enter opens login.
		assertEquals(LoginActivity.class.getName(), next(g));
	}
}
