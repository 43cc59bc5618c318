/*
 * Checks the user's own settings screens for avatar, name and password, and the school profile and
 * login phone screens. Each test asserts on both the Backend users or kindergartens row and the
 * locally cached copy in ACache or SharedPreference. user reads one field of a users row by
 * identifier, and pickAvatar taps the avatar row and answers the picker with a given path. Failure
 * cases come from stopping Backend, removing the row a save needs, or input the screen rejects.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.UserInfo;
import com.bramero.app.preference.SharedPreference;
import com.bramero.app.ui.photo.PhotoPickActivity;
import com.bramero.app.util.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import backend.Backend;

/** Issue 11: the user's own settings (avatar, name, password) and the school profile and login phone. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	/**
	 * The application context, used for the cache directory and for the ACache and
	 * SharedPreference lookups.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	static String user(String identifier, String field) {
		// If no row matches, find returns null and this throws, so a missing user fails the test
		// at once.
		return Backend.find("users", "identifier", identifier).get(field).getAsString();
	}

	/** 个人信息 with the avatar row tapped and the picker it opened answered with this picture. */
	private static void pickAvatar(String path) {
		Activity a = start(UserSettingActivity.class);
		a.findViewById(R.id.rl_userhead).performClick();
		// The picker must have been started for a result with request code 200.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(200, pick.requestCode);
		// The picked path goes back in the path extra, which triggers the upload.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	@Test
	public void avatarIsUploadedAndSaved() throws Exception {
		Session.login("13800000003");
		File png = new File(c.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a small picture decoded from the embedded Base64 text, so the upload has a
			// real file to send.
			out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
		}
		pickAvatar(png.getPath());
		// The upload is asynchronous. The head field is polled until the server has saved an
		// address.
		Idle.until(() -> !user("3", "head").isEmpty());
		assertTrue(user("3", "head").startsWith(HttpConstants.API_URL));
		// The cached user info is updated with the same address.
		assertEquals(user("3", "head"), ((UserInfo) ACache.get(c).getAsObject("userinfo")).getHead());
	}

	@Test
	public void failedAvatarUploadShowsToast() throws Exception {
		Session.login("13800000003");
		Backend.stop();
		// This file is never written, and with Backend stopped the upload fails.
		pickAvatar(new File(c.getCacheDir(), "x.png").getPath());
		Idle.until(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nameIsSavedAndShownOnTheMeTab() throws Exception {
		Session.login("13800000003");
		Activity a = start(UserSettingActivity.class);
		a.findViewById(R.id.rl_username).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		// The name editor is started for a result with code 201.
		assertEquals(201, edit.requestCode);
		Activity e = start(UserSettingUsernameActivity.class, edit.intent);
		EditText name = (EditText) e.findViewById(R.id.et_username);
		// The editor opens with the current name filled in.
		assertEquals("张妈妈", name.getText().toString());
		name.setText("");
		e.findViewById(R.id.txt_right).performClick();
		// An empty name is refused.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("张小明妈妈");
		e.findViewById(R.id.txt_right).performClick();
		// Saving finishes the editor at once. The server update follows asynchronously.
		assertTrue(e.isFinishing());
		shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		// The returned result updates the settings screen's name right away.
		assertEquals("张小明妈妈", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		Idle.until(() -> user("3", "username").equals("张小明妈妈"));
		// Tab 4 is the me tab, which must show the new name.
		Activity main = start(MainActivity.class, new Intent(c, MainActivity.class).putExtra("tab", 4));
		Idle.run(300);
		assertEquals("张小明妈妈", ((TextView) main.findViewById(R.id.text_name)).getText().toString());
	}

	@Test
	public void passwordChecksOldAndRepeatThenLogsInWithNewOne() throws Exception {
		Session.login("13800000003");
		Activity a = start(UserSettingPasswordActivity.class);
		EditText old = (EditText) a.findViewById(R.id.et_oldPassword), pw = (EditText) a.findViewById(R.id.et_newPassword),
				pw1 = (EditText) a.findViewById(R.id.et_newPassword1);
		old.setText("123456");
		pw.setText("654321");
		pw1.setText("654322");
		a.findViewById(R.id.btn_save).performClick();
		// The two new passwords are compared before the old one is checked.
		assertEquals("两次密码不匹配", ShadowToast.getTextOfLatestToast());
		old.setText("111111");
		pw1.setText("654321");
		a.findViewById(R.id.btn_save).performClick();
		// A wrong old password is reported after the new ones match.
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		old.setText("123456");
		a.findViewById(R.id.btn_save).performClick();
		Idle.until(a::isFinishing);
		assertEquals("654321", user("3", "password"));
		// The new password is also cached locally.
		assertEquals("654321", ACache.get(c).getAsString("password"));
		// LoginTest.login with the new password must lead to main.
		assertEquals(MainActivity.class.getName(), LoginTest.login("13800000003", "654321").getComponent().getClassName());
	}

	@Test
	public void schoolProfileAndLoginPhoneAreSaved() throws Exception {
		Session.login("13800000001");
		Activity k = start(KidnameActivity.class);
		// The school number is shown read-only.
		assertEquals("1", ((TextView) k.findViewById(R.id.tv_shcool_cno)).getText().toString());
		((EditText) k.findViewById(R.id.tv_shcool_name)).setText("星星幼儿园");
		k.findViewById(R.id.btn_right).performClick();
		Idle.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("星星幼儿园", Backend.find("kindergartens", "kid", "1").get("kidname").getAsString());
		// The saved school name is also updated in the stored user.
		assertEquals("星星幼儿园", SharedPreference.getInstance(c).getUser().getKidname());
		// a save the server refuses leaves the stored profile as it was
		Backend.table("kindergartens").remove(Backend.find("kindergartens", "kid", "1"));
		((EditText) k.findViewById(R.id.tv_shcool_name)).setText("月亮幼儿园");
		k.findViewById(R.id.btn_right).performClick();
		Idle.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused save, the stored user keeps the earlier name.
		assertEquals("星星幼儿园", SharedPreference.getInstance(c).getUser().getKidname());

		Activity p = start(PhoneSettingActivity.class);
		EditText phone = (EditText) p.findViewById(R.id.et_set_phone);
		phone.setText("1390000000");
		p.findViewById(R.id.btn_save).performClick();
		// A ten-digit number is rejected as invalid.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000001");
		p.findViewById(R.id.btn_save).performClick();
		Idle.until(() -> "手机号码已更换".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13900000001", user("1", "phone"));
		// An eleven-digit number is saved both on the server and in the stored phone.
		assertEquals("13900000001", SharedPreference.getInstance(c).getUserPhone());
	}
}
