/*
 * Drives the identity-switch and logout screens under Robolectric and checks what each one leaves
 * in ACache, SharedPreference, the EMClient login and the backend's push table. Each test logs a
 * phone in through Session, opens a screen with Screens.start and clicks through it. Because the
 * clicks finish asynchronously, each test polls with Idle.until before it asserts.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.autoLogin;
import static com.bramero.app.Screens.dialog;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.model.BbtUser;
import com.bramero.app.model.UserInfo;
import com.bramero.app.preference.SharedPreference;
import com.bramero.app.util.ACache;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Issue 11: switching identity and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Application context for cached() and for the ACache and SharedPreference lookups;
	 * ACache.get(c) is called again at each read rather than kept in a field.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	/**
	 * Reads the UserInfo stored under the userinfo key on every call, so later calls see whatever
	 * the switch or autoLogin has just written.
	 */
	private UserInfo cached() {
		return (UserInfo) ACache.get(c).getAsObject("userinfo");
	}

	@Test
	public void switchedIdentityStaysAfterRestart() throws Exception {
		Session.login("13800000002");
		Activity a = start(UserChangeActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter is set only after the identities load, so the count is read once it exists;
		// reading it earlier could find no adapter.
		Idle.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("家长", ((BbtUser) list.getAdapter().getItem(0)).getUser());
		list.performItemClick(null, 0, 0);
		Dialog d = dialog(R.id.btn_neg);
		assertEquals("确定切换身份吗？", text(d.findViewById(R.id.txt_msg)));
		d.findViewById(R.id.btn_neg).performClick();
		// The next screen starts after the switch completes; peek leaves that intent queued so
		// getNextStartedActivity can take it on the next line.
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("家长", cached().getPosition());
		// Logging in again with the same phone must keep the position chosen above and report
		// identifier 4 for that identity.
		autoLogin("13800000002");
		assertEquals("家长", cached().getPosition());
		assertEquals("4", cached().getIdentifier());
	}

	@Test
	public void logoutClearsAllButThePhoneAndOpensLogin() throws Exception {
		Session.login("13800000003");
		autoLogin("13800000003");
		String client = PushManager.getInstance().getClientid(c);
		// Waits until the backend holds this device's push client id, so the last check can see
		// logout remove it.
		Idle.until(() -> Backend.find("push", "clientID", client) != null);
		Activity a = start(LogoutActivity.class);
		assertEquals("13800000003", text(a, R.id.txt_phone));
		a.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ACache cache = ACache.get(c);
		assertNull(cache.getAsString("autoLogin"));
		assertNull(cache.getAsObject("userinfo"));
		assertNull(cache.getAsString("password"));
		assertEquals("13800000003", cache.getAsString("phone"));
		assertNull(SharedPreference.getInstance(c).getUser());
		assertEquals("13800000003", SharedPreference.getInstance(c).getUserPhone());
		assertNull(EMClient.getInstance().getCurrentUser());
		// Removal of the push registration is polled rather than asserted at once, because it
		// completes after the click has returned.
		Idle.until(() -> Backend.find("push", "clientID", client) == null);
	}
}
