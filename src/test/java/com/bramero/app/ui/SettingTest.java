/*
 * Tests the settings screen's update check and its about, help and feedback rows, the feedback
 * form, and the principal's feature switches. Each test logs in a fixture user, then asserts on
 * toasts, started intents and the Backend rows the screens write. The open helper taps a row and
 * returns the intent it started, so link rows are checked without launching their targets.
 * Failures are produced by stopping Backend or removing the row a save needs.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.dialog;
import static com.bramero.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.ui.widget.SwitchView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Issue 11: 更多 (update check, about, help, feedback) and the principal's feature switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	private static Intent open(Activity a, int row) {
		// getNextStartedActivity removes the recorded intent, so each call returns only what its
		// own click started.
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void updateCheckAboutHelpAndFeedbackRows() throws Exception {
		Session.login("13800000003");
		Activity a = start(SettingActivity.class);
		// The version label comes from the app's own version.
		assertEquals("当前版本v1.0", ((TextView) a.findViewById(R.id.nowversion_tv)).getText().toString());
		a.findViewById(R.id.updaterl).performClick();
		// The check runs asynchronously. With the server listing the same version, it reports that
		// the app is up to date.
		Idle.until(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
		// The two rows are opened left to right, each intent popped before the next click.
		Intent about = open(a, R.id.aboutus), help = open(a, R.id.tv_help);
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("title"));
		assertEquals("使用帮助", help.getStringExtra("title"));
		assertEquals(SettingFeedbackActivty.class.getName(), open(a, R.id.tv_feedback).getComponent().getClassName());
		// a newer version is offered; its download, not this app, fails the check
		Backend.table("versions").get(0).getAsJsonObject().addProperty("version", "1.0.1");
		a.findViewById(R.id.updaterl).performClick();
		// The dialog is found by a view it contains. btn_neg starts the download.
		dialog(R.id.btn_neg).findViewById(R.id.btn_neg).performClick();
		Idle.until(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Session.login("13800000003");
		Activity a = start(SettingFeedbackActivty.class);
		a.findViewById(R.id.txt_right).performClick();
		// Empty feedback is refused with a toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_feedback_content)).setText("希望增加相册");
		a.findViewById(R.id.txt_right).performClick();
		Idle.until(a::isFinishing);
		// The thanks toast comes once the note is saved and the screen has finished.
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonObject note = Backend.find("notes", "phone", "13800000003");
		assertEquals("希望增加相册", note.get("content").getAsString());
		// The note carries the sender's kindergarten id.
		assertEquals("1", note.get("kid").getAsString());
	}

	@Test
	public void featureSwitchesLoadAndSave() throws Exception {
		Session.login("13800000001");
		Activity a = start(FeatureActivity.class);
		SwitchView check = (SwitchView) a.findViewById(R.id.switch_ischeck), phone = (SwitchView) a.findViewById(R.id.switch_isphone);
		// Both switches load asynchronously. Waiting for the one that starts open shows the load
		// is done.
		Idle.until(check::isOpened);
		assertFalse(phone.isOpened());
		// s is the live settings row, so each toggle's write shows up in it.
		JsonObject s = Backend.find("settings", "kid", "1");
		phone.performClick();
		Idle.until(() -> "1".equals(s.get("isPhone").getAsString()));
		check.performClick();
		Idle.until(() -> "0".equals(s.get("isCheck").getAsString()));
		// A second screen reads the saved values back from the server.
		Activity again = start(FeatureActivity.class);
		SwitchView phone2 = (SwitchView) again.findViewById(R.id.switch_isphone);
		Idle.until(phone2::isOpened);
		assertFalse(((SwitchView) again.findViewById(R.id.switch_ischeck)).isOpened());
		// The first screen keeps its own state.
		assertTrue(phone.isOpened());
		// a save the server refuses is reported
		Backend.table("settings").remove(s);
		phone2.performClick();
		Idle.until(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void featureSettingsThatFailToLoadCloseTheScreen() throws Exception {
		Session.login("13800000001");
		// With Backend stopped, the settings cannot load.
		Backend.stop();
		Activity a = start(FeatureActivity.class);
		Idle.until(a::isFinishing);
		// A failed load closes the screen with a toast.
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
