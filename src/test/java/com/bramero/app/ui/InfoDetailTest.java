/*
 * Covers the item detail screen and the review, read-list and delete flows reached from it,
 * checking the screen and the backend's intro row after each action. Tests build the detail intent
 * with detail, which parses an intro row into a BbtIntro extra, and read the stored read count
 * with sum. ArticleActivity and InfoListClassActivity are refreshed by handing the finished
 * detail's result back explicitly through receiveResult.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.PARENT;
import static com.bramero.app.Screens.PRINCIPAL;
import static com.bramero.app.Screens.TEACHER;
import static com.bramero.app.Screens.click;
import static com.bramero.app.Screens.clickRow;
import static com.bramero.app.Screens.column;
import static com.bramero.app.Screens.field;
import static com.bramero.app.Screens.pick;
import static com.bramero.app.Screens.sheet;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.ui.adapter.ArticleAdapter;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

/** Issue 8: an item's detail (read count, photos, share), article review, read lists and deletion. */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailTest {

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	@Test
	public void detailCountsReadShowsPhotosAndShares() throws Exception {
		Session.login(PARENT);
		InfoDetailActivity d = start(InfoDetailActivity.class, detail("4"));
		// Waits for the stored read count of item 4 to reach 3 after this open; the screen is
		// expected to show 2 at that point.
		Idle.until(() -> "3".equals(sum("4")));
		assertEquals("阅读量：2", text(d, R.id.txt_sum));
		assertEquals("阳光幼儿园创办于2005年，现有两个班级。", text(d, R.id.txt_content));
		ViewGroup photos = (ViewGroup) d.findViewById(R.id.viewGroup);
		// There is one photo thumbnail, and clicking it passes the photo URL list to
		// PhotoPreviewActivity as the PhotoList extra.
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).performClick();
		Intent preview = shadowOf(d).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Arrays.asList("http://cdn.kindergarten.example/files/intro2.png"), preview.getSerializableExtra("PhotoList"));

		click(d, R.id.btn_right);
		// For a parent, the right button's sheet holds only the share action.
		assertEquals(Arrays.asList("分享"), sheet());
		pick("分享");
		Intent chooser = shadowOf(d).getNextStartedActivity();
		// Sharing starts a chooser whose EXTRA_INTENT carries the item's title as its subject and
		// API_SHARE followed by the id in its text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("阳光幼儿园简介", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(HttpConstants.API_SHARE + "4"));
	}

	@Test
	public void principalApprovesAndRejectsArticles() throws Exception {
		// Sets item 8's mark to 0 so that it joins the rows awaiting review; the third row, with
		// an empty title, is already approved.
		Backend.find("intro", "id", "8").addProperty("mark", "0");
		Session.login(PRINCIPAL);
		ArticleActivity a = start(ArticleActivity.class, new Intent());
		Idle.until(() -> column(a, R.id.txt_mark).size() == 3);
		assertEquals(Arrays.asList("手工作业", "阅读绘本", ""), column(a, R.id.txt_title));
		assertEquals(Arrays.asList("待审核", "待审核", "已通过"), column(a, R.id.txt_mark));

		review(a, "手工作业", R.id.btn_yes);
		Idle.until(() -> column(a, R.id.txt_mark).get(0).equals("已通过"));
		review(a, "阅读绘本", R.id.btn_no);
		Idle.until(() -> column(a, R.id.txt_mark).get(1).equals("未通过"));
		// Rejecting the second article must store mark 2 on item 8, while the list shows it as not
		// passed.
		assertEquals("2", Backend.find("intro", "id", "8").get("mark").getAsString());

		InfoDetailActivity done = start(InfoDetailActivity.class, clickRow(a, "手工作业"));
		// Once an article is reviewed, its detail no longer shows the approve/reject panel.
		assertEquals(View.GONE, done.findViewById(R.id.layout_check).getVisibility());
	}

	@Test
	public void publisherSeesReadersAndNonReaders() throws Exception {
		Session.login(PARENT);
		// The parent reads item 10 first and then the principal does, so the read list has two
		// readers and the class has one non-reader left.
		start(InfoDetailActivity.class, detail("10"));
		Idle.until(() -> "1".equals(sum("10")));
		Session.login(PRINCIPAL);
		InfoDetailActivity d = start(InfoDetailActivity.class, detail("10"));
		Idle.until(() -> "2".equals(sum("10")));
		click(d, R.id.btn_right);
		pick("阅读统计");
		Intent open = shadowOf(d).getNextStartedActivity();
		// The read-statistics screen receives the item id and its publishing class, and that class
		// is what the non-reader row shows later.
		assertEquals("10", open.getStringExtra("id"));
		assertEquals("大一班", open.getStringExtra("pubclass"));
		ViewListActivity v = start(ViewListActivity.class, open);
		// Readers are listed with the principal first; the second row's class column holds the
		// read time instead of a class.
		Idle.until(() -> column(v, R.id.txt_name).equals(Arrays.asList("姓名：王园长", "姓名：张妈妈")));
		assertTrue(column(v, R.id.txt_class).get(1).startsWith("阅读时间："));

		click(v, R.id.txt_right);
		ViewNoListActivity no = start(ViewNoListActivity.class, shadowOf(v).getNextStartedActivity());
		Idle.until(() -> column(no, R.id.txt_name).equals(Arrays.asList("姓名：李老师")));
		assertEquals("班级：大一班", column(no, R.id.txt_class).get(0));
	}

	@Test
	public void publisherDeletesAfterConfirming() throws Exception {
		Session.login(TEACHER);
		InfoListClassActivity l = start(InfoListClassActivity.class, new Intent().putExtra("ctitle", "作业通知"));
		Idle.until(() -> column(l, R.id.txt_title).size() == 2);
		// clickRow returns the intent that the row click started; it is reused below as the
		// request handed back with the result.
		Intent open = clickRow(l, "手工作业");
		InfoDetailActivity d = start(InfoDetailActivity.class, open);
		click(d, R.id.btn_right);
		pick("删除");
		pick("确认删除");
		Idle.until(d::isFinishing);
		// Deleting removes the intro row from the backend before the list is refreshed through the
		// returned result.
		assertNull(Backend.find("intro", "id", "10"));
		shadowOf(l).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		Idle.until(() -> column(l, R.id.txt_title).equals(Arrays.asList("阅读绘本")));

		Session.login(PARENT);
		InfoDetailActivity p = start(InfoDetailActivity.class, detail("8"));
		click(p, R.id.btn_right);
		// A parent opening item 8 is offered no delete action.
		assertFalse(sheet().contains("删除"));
	}

	/** Opens the article row, answers the review with the button and hands the result back to the list. */
	private static void review(ArticleActivity a, String title, int button) throws Exception {
		Intent open = clickRow(a, title);
		InfoDetailActivity d = start(InfoDetailActivity.class, open);
		// The approve/reject panel must be visible before the button is pressed.
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_check).getVisibility());
		click(d, button);
		Idle.until(d::isFinishing);
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
	}

	static Intent detail(String id) {
		// Parses the backend's intro row with this id into a BbtIntro and puts it under the
		// bbtIntro extra that the detail screen reads.
		BbtIntro item = new Gson().fromJson(Backend.find("intro", "id", id), BbtIntro.class);
		return new Intent().putExtra("bbtIntro", item);
	}

	private static String sum(String id) {
		// Reads the stored read count as a string; this throws if the row or its sum field is
		// absent.
		return Backend.find("intro", "id", id).get("sum").getAsString();
	}

	@Test
	public void articleRowReusedForItemWithoutPictureShowsNone() throws Exception {
		Session.login(PRINCIPAL);
		ArticleActivity a = start(ArticleActivity.class, new Intent());
		Idle.until(() -> column(a, R.id.txt_title).equals(Arrays.asList("手工作业", "阅读绘本", "")));
		// field reaches the activity's adapter so that getView can be called directly with a
		// chosen convert view.
		ArticleAdapter ad = (ArticleAdapter) field(a, "adapter");
		ViewGroup list = (ViewGroup) a.findViewById(R.id.listview1);
		// With the memory cache cleared, the first binding cannot set an image at once from
		// memory. The row is bound to position 2 and then reused for position 0, and after the
		// wait no image may have landed in it.
		ImageLoader.getInstance().clearMemoryCache();
		View row = ad.getView(2, null, list);
		ImageView pic = (ImageView) ad.getView(0, row, list).findViewById(R.id.img_status);
		Idle.run(1000);
		assertNull(pic.getDrawable());
	}
}
