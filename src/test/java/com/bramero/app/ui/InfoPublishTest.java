/*
 * Drives the school-item and generic publish screens as the principal, checking the validation
 * toasts and the rows the screens store in the backend. setUp logs in as PRINCIPAL for every test.
 * publish starts PublishActivity with the given extras and fills in title and content, and those
 * extras decide which table receives the post.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.PRINCIPAL;
import static com.bramero.app.Screens.addPhotos;
import static com.bramero.app.Screens.click;
import static com.bramero.app.Screens.column;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Issue 8: publishing a school item with photos, and the generic publish screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoPublishTest {

	@Before
	public void setUp() throws Exception {
		Session.backend();
		Session.login(PRINCIPAL);
	}

	@Test
	public void schoolItemWithPhotosIsSavedAndListed() throws Exception {
		InfoListAllActivity l = start(InfoListAllActivity.class, new Intent().putExtra("ctitle", "园所简介"));
		Idle.until(() -> column(l, R.id.txt_title).size() == 1);
		click(l, R.id.btn_right);
		Intent open = shadowOf(l).getNextStartedActivity();
		InfoPublishAllActivity p = start(InfoPublishAllActivity.class, open);
		type(p, R.id.txt_title_publish, "新园区");
		click(p, R.id.txt_right);
		// Content is still empty here, so the post is refused with a toast before anything is
		// sent.
		assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
		type(p, R.id.txt_content_publish, "新园区开放。");
		// With the home-page switch on and no photos, posting is refused; once photos are added
		// below, the same post goes through and stores isshow as true.
		click(p, R.id.switch_isindex);
		click(p, R.id.txt_right);
		assertEquals("不含图片，不可设置首页展示", ShadowToast.getTextOfLatestToast());

		addPhotos(p, "a.png", "b.png");
		click(p, R.id.txt_right);
		Idle.until(p::isFinishing);
		JsonObject row = Backend.find("intro", "title", "新园区");
		assertEquals(2, row.getAsJsonArray("photos").size());
		// Photos are stored as uploaded URLs, one per picked file.
		assertTrue(row.get("photos").getAsJsonArray().get(1).getAsString().startsWith("http://cdn.kindergarten.example/"));
		assertTrue(row.get("isshow").getAsBoolean());
		shadowOf(l).receiveResult(open, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		Idle.until(() -> column(l, R.id.txt_title).get(0).equals("新园区"));
	}

	@Test
	public void genericPublishSavesItemFeedbackAndGrowthRecord() throws Exception {
		PublishActivity item = publish(new Intent().putExtra("ctitle", "园所动态"), "开学典礼", "九月一日开学。");
		addPhotos(item, "c.png");
		click(item, R.id.txt_right);
		Idle.until(item::isFinishing);
		JsonObject row = Backend.find("intro", "title", "开学典礼");
		assertEquals("园所动态", row.get("ctitle").getAsString());
		assertEquals(1, row.getAsJsonArray("photos").size());
		assertTrue(shadowOf(item).getResultIntent().getBooleanExtra("fresh", false));

		// The from=feedback extra hides the title field and sends the post to the feedback table,
		// with ctitle as its title.
		PublishActivity feedback = publish(new Intent().putExtra("ctitle", "留言").putExtra("from", "feedback"), null, "请假一天。");
		assertEquals(View.GONE, feedback.findViewById(R.id.txt_title_publish).getVisibility());
		click(feedback, R.id.txt_right);
		Idle.until(feedback::isFinishing);
		assertEquals("留言", Backend.find("feedback", "content", "请假一天。").get("title").getAsString());

		// A cno extra sends the post to the comment table, where it is stored with that cno.
		PublishActivity comment = publish(new Intent().putExtra("ctitle", "成长档案").putExtra("cno", "2"), "学会跳绳", "跳了二十下。");
		click(comment, R.id.txt_right);
		Idle.until(comment::isFinishing);
		assertEquals("2", Backend.find("comment", "title", "学会跳绳").get("cno").getAsString());
	}

	private static PublishActivity publish(Intent extras, String title, String content) {
		PublishActivity p = start(PublishActivity.class, extras);
		// A null title skips typing into the title field, which the feedback screen hides.
		if (title != null) type(p, R.id.txt_title_publish, title);
		type(p, R.id.txt_content_publish, content);
		return p;
	}
}
