/*
 * Tests the login screen and the password reset against the backend, and checks what a login
 * stores in ACache and SharedPreference. login starts a fresh LoginActivity for every attempt, so
 * attempts share no field state. forgottenPasswordIsResetWithTheCode finishes by logging in
 * through it to confirm that the new password works.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.model.UserInfo;
import com.bramero.app.preference.SharedPreference;
import com.bramero.app.util.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Issue 6: logging in and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	/** Logs in on the login screen: the screen it opens, or null once it shows a toast. */
	static Intent login(String phone, String password) throws InterruptedException {
		// Clears earlier toasts so that the wait below stops on this attempt's toast and not on a
		// previous one.
		ShadowToast.reset();
		Activity a = start(LoginActivity.class);
		type(a, R.id.edit_number, phone);
		type(a, R.id.edit_password, password);
		a.findViewById(R.id.btn_login).performClick();
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		// getNextStartedActivity returns null when nothing was started, which is how callers
		// recognise a refused login.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void rightPasswordStoresUserAndOpensMain() throws Exception {
		Intent main = login("13800000002", "123456");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is opened with autoLogin true, and the phone and password are cached for
		// the next start.
		assertTrue(main.getBooleanExtra("autoLogin", false));
		ACache cache = ACache.get(c);
		assertEquals("教师", ((UserInfo) cache.getAsObject("userinfo")).getPosition());
		assertEquals("13800000002", cache.getAsString("phone"));
		assertEquals("123456", cache.getAsString("password"));
		assertEquals("李老师", SharedPreference.getInstance(c).getUser().getUsername());
	}

	@Test
	public void wrongPasswordOrEmptyFieldStoresNothing() throws Exception {
		// Each refusal shows its own toast: first a wrong password, then an empty phone, then an
		// empty password.
		assertNull(login("13800000002", "654321"));
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(login("", "123456"));
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(login("13800000002", ""));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts may leave a stored user or an autoLogin flag.
		assertNull(ACache.get(c).getAsObject("userinfo"));
		assertNull(ACache.get(c).getAsString("autoLogin"));
		assertNull(SharedPreference.getInstance(c).getUser());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		Activity login = start(LoginActivity.class);
		login.findViewById(R.id.btn_forget).performClick();
		Activity a = start(UserForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		type(a, R.id.et_phone, "13800000003");
		a.findViewById(R.id.text_btn).performClick();
		Idle.until(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read straight from the backend's codes table instead of from a message.
		String code = Backend.find("codes", "phone", "13800000003").get("code").getAsString();
		// A wrong code is rejected first; then the right code with a five-character password is
		// rejected for its length.
		type(a, R.id.et_code, "000000");
		type(a, R.id.et_newPassword, "abcdef");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_code, code);
		type(a, R.id.et_newPassword, "abcde");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入新密码，长度不小于6位", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_newPassword, "abcdef");
		a.findViewById(R.id.btn_save).performClick();
		// Success finishes the screen, and the new password must then open MainActivity through
		// login.
		Idle.until(a::isFinishing);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), login("13800000003", "abcdef").getComponent().getClassName());
	}
}
