/*
 * Drives the growth-record, leave, message and resource screens under Robolectric against the
 * in-process Backend tables, logging in as teacher, parent or principal through Session. Each test
 * starts activities with the Screens helpers, waits with Idle.until for their asynchronous loads,
 * and then checks both what the screens show and the rows Backend holds. A screen opened for a
 * result is chained by hand: the intent the list started is kept and later handed back with
 * receiveResult, which is what makes the list reload. Some tests add or change Backend rows
 * directly before logging in, to build a case such as a second page or an empty field.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.PARENT;
import static com.bramero.app.Screens.PRINCIPAL;
import static com.bramero.app.Screens.TEACHER;
import static com.bramero.app.Screens.addPhotos;
import static com.bramero.app.Screens.resendWithoutFirstPhoto;
import static com.bramero.app.Screens.click;
import static com.bramero.app.Screens.clickRow;
import static com.bramero.app.Screens.column;
import static com.bramero.app.Screens.dialog;
import static com.bramero.app.Screens.field;
import static com.bramero.app.Screens.listOf;
import static com.bramero.app.Screens.pick;
import static com.bramero.app.Screens.scrollToEnd;
import static com.bramero.app.Screens.settled;
import static com.bramero.app.Screens.shows;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.text;
import static com.bramero.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.ui.adapter.BbtCommentAdapter;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;

/** Issue 10: growth records, leave and messages, food-safety resources. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, ahead of any Session.login or direct Backend.table change the
		// test makes.
		Session.backend();
	}

	@Test
	public void growthRecordsPickListReadAddDelete() throws Exception {
		Session.login(TEACHER);
		ProfileChildrenActivity c = start(ProfileChildrenActivity.class);
		// The children list fills asynchronously, so it is polled for the teacher's child. The
		// absent name belongs to a child of another class, as the principal test shows.
		Idle.until(() -> shows(c, "姓名：张小明"));
		assertFalse(shows(c, "姓名：刘小强"));
		// clickRow returns the intent the row tap started. Its cno extra is what
		// ProfilelistActivity uses to choose whose records to list.
		Intent open = clickRow(c, "姓名：张小明");
		assertEquals("1", open.getStringExtra("cno"));
		ProfilelistActivity l = start(ProfilelistActivity.class, open);
		Idle.until(() -> shows(l, "第一次画画"));
		// The absent title is a record of another child, so the list is filtered by the cno it was
		// given.
		assertFalse(shows(l, "学会系鞋带"));

		ProfileDetailActivity d = start(ProfileDetailActivity.class, clickRow(l, "第一次画画"));
		assertEquals("小明画了一幅太阳。", text(d, R.id.txt_content));
		// The count shown is the stored value before this visit. The detail then reports the view,
		// so the stored sum is polled until it rises by one instead of being asserted at once.
		assertEquals("阅读量：2", text(d, R.id.txt_sum));
		// The one photo of this record becomes one child view in viewGroup.
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.viewGroup)).getChildCount());
		Idle.until(() -> "3".equals(str(Backend.find("comment", "id", "1"), "sum")));

		click(l, R.id.btn_right);
		// The intent is kept so the publish screen's result can be returned to this same list
		// later.
		Intent start = shadowOf(l).getNextStartedActivity();
		ProfilePublishActivity p = start(ProfilePublishActivity.class, start);
		type(p, R.id.txt_title_publish, "学跳绳");
		click(p, R.id.txt_right);
		// With a title but no content, publishing is refused with a toast and nothing is sent.
		assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
		type(p, R.id.txt_content_publish, "今天跳了十下。");
		addPhotos(p, "record.png");
		click(p, R.id.txt_right);
		// The publish screen finishes itself only after the save, so the row is read back only
		// once it is finishing.
		Idle.until(p::isFinishing);
		JsonObject row = Backend.find("comment", "title", "学跳绳");
		// The new record takes the child's cno from the intent the list screen passed on.
		assertEquals("1", str(row, "cno"));
		assertEquals(1, row.getAsJsonArray("photos").size());
		// pubpic holds the uploaded picture's server address, not the local file name.
		assertTrue(str(row, "pubpic").startsWith("http://cdn.kindergarten.example/"));
		// Without this result the list would not reload, and the wait for the new title below
		// would time out.
		shadowOf(l).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		Idle.until(() -> shows(l, "学跳绳"));

		ProfileDetailActivity del = start(ProfileDetailActivity.class, clickRow(l, "学跳绳"));
		click(del, R.id.btn_right);
		// The menu item and then the confirmation are picked by their labels.
		pick("删除");
		pick("确认删除");
		Idle.until(del::isFinishing);
		assertNull(Backend.find("comment", "title", "学跳绳"));
	}

	@Test
	public void growthRecordResentAfterAFailedPostLeavesOutRemovedPhotos() throws Exception {
		Session.login(TEACHER);
		// Starts the publish screen directly, with the cno and cname extras the list screen would
		// pass.
		ProfilePublishActivity p = start(ProfilePublishActivity.class, new Intent().putExtra("cno", "1").putExtra("cname", "张小明"));
		type(p, R.id.txt_title_publish, "学画猫");
		type(p, R.id.txt_content_publish, "画了一只小猫。");
		addPhotos(p, "cat.png");
		// The only photo added is the one the helper removes before resending, so the stored row
		// must end with an empty photos array.
		resendWithoutFirstPhoto(p, "comment", "cat.png");
		assertEquals(0, Backend.find("comment", "title", "学画猫").getAsJsonArray("photos").size());
	}

	@Test
	public void growthRecordChildrenByRole() throws Exception {
		Session.login(PARENT);
		ProfileChildrenActivity c = start(ProfileChildrenActivity.class);
		Idle.until(() -> shows(c, "姓名：张小明"));
		// A parent sees only their own child and gets no class picker.
		assertFalse(shows(c, "姓名：王小红"));
		assertEquals(View.GONE, c.findViewById(R.id.btn_right).getVisibility());

		Session.login(PRINCIPAL);
		ProfileChildrenActivity a = start(ProfileChildrenActivity.class);
		// The wait also needs the list to have settled, so a load still running cannot overwrite
		// the filtered result after the class is picked.
		Idle.until(() -> shows(a, "姓名：张小明") && shows(a, "姓名：刘小强") && settled((ListView) a.findViewById(R.id.listview1)));
		click(a, R.id.btn_right);
		pick("小二班");
		// Picking a class reloads the list with only that class's children.
		Idle.until(() -> !shows(a, "姓名：张小明"));
		assertTrue(shows(a, "姓名：刘小强"));
	}

	@Test
	public void growthRecordChildrenPulledWhileTheNextPageLoads() throws Exception {
		// Ten more children of the teacher's class make more rows than the first page holds, so a
		// next page exists to be loaded.
		for (int i = 0; i < 10; i++)
			Backend.table("children").add(new Gson().fromJson("{cno:'" + (10 + i) + "',kid:'1',cname:'孩子" + i + "',cclass:'大一班'}", JsonObject.class));
		Session.login(TEACHER);
		ProfileChildrenActivity c = start(ProfileChildrenActivity.class);
		ZrcListView l = (ZrcListView) c.findViewById(R.id.listview1);
		// The first page holds ten rows.
		Idle.until(() -> column(c, R.id.txt_name).size() == 10);
		Set<String> firsts = new HashSet<>(); // the first row of each state the list shows
		// The observer samples the first row after every change the adapter reports, so each
		// intermediate state of the list is recorded.
		l.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				List<String> names = column(c, R.id.txt_name);
				// Empty states are skipped, since a list cleared before a reload has no first row.
				if (!names.isEmpty()) firsts.add(names.get(0));
			}
		});
		synchronized (Backend.class) { // the stand-in answers once the next page and the pull are both asked for
			// Scrolling to the end asks for the next page.
			scrollToEnd(l);
			Idle.run(300); // the next page's request reaches the stand-in first
			// The pull-to-refresh is started while the next-page request is still unanswered.
			l.refresh();
			// pageNo back at 1 shows the refresh has reset paging before either answer arrives.
			Idle.until(() -> field(c, "pageNo").equals(1));
		}
		Idle.until(() -> field(l, "refreshing").equals(false) && settled(l));
		// Every state had the same first row, so the late next-page answer never replaced or
		// reordered the refreshed first page.
		assertEquals(Collections.singleton("姓名：张小明"), firsts);
	}

	@Test
	public void leaveAskedThenRepliedByTeacher() throws Exception {
		Session.login(PARENT);
		// The title extra chooses the mode. The leave list shows it as its own title.
		FeedBackListActivity l = list("请假");
		assertEquals("请假列表", text(l, R.id.txt_title));
		// This parent has no leave yet, so the empty-state layout must show.
		Idle.until(() -> l.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
		click(l, R.id.btn_right);
		Intent start = shadowOf(l).getNextStartedActivity();
		Calendar now = Calendar.getInstance();
		// Built the way the stored span is expected to look: Calendar months are zero-based, hence
		// the +1, and no zero padding is added.
		String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
		FeedBackPublishActivity p = start(FeedBackPublishActivity.class, start);
		type(p, R.id.txt_content_publish, "咳嗽");
		click(p, R.id.txt_right);
		// Content alone is refused until a reason is chosen.
		assertEquals("请选择请假事件", ShadowToast.getTextOfLatestToast());
		click(p, R.id.rl_reason_publish);
		pick("病假");
		click(p, R.id.rl_spantime_end);
		DatePickerDialog date = dialog(DatePickerDialog.class);
		// updateDate takes a zero-based month, so month 0 appears as 1 in the stored span.
		date.getDatePicker().updateDate(2030, 0, 5);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		click(p, R.id.txt_right);
		Idle.until(p::isFinishing);
		// The stored content is the chosen reason in brackets, followed by the typed text.
		JsonObject row = Backend.find("feedback", "content", "【病假】咳嗽");
		// The span joins the start date, which defaults to today, and the picked end date.
		assertEquals(today + "至2030-1-5", str(row, "spantime"));
		// The position field records that a parent made the request.
		assertEquals("家长", str(row, "position"));
		shadowOf(l).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		Idle.until(() -> shows(l, "请假人：大一班 张妈妈") && shows(l, "未回复"));

		Session.login(TEACHER);
		FeedBackListActivity t = list("请假");
		// The teacher sees leaves from their own class only, not the request from the other class.
		Idle.until(() -> shows(t, "请假人：大一班 张妈妈") && shows(t, "请假人：大一班 王爸爸"));
		assertFalse(shows(t, "请假人：小二班 刘妈妈"));
		Intent open = clickRow(t, "请假人：大一班 张妈妈");
		FeedBackDetailActivity d = start(FeedBackDetailActivity.class, open);
		// The reply panel is shown to the teacher while the leave is unanswered.
		assertEquals(View.VISIBLE, d.findViewById(R.id.lv_reply).getVisibility());
		type(d, R.id.edit_reply, "好的，注意休息");
		click(d, R.id.btn_send);
		// The panel hides once the reply is saved.
		Idle.until(() -> d.findViewById(R.id.lv_reply).getVisibility() == View.GONE);
		// row was fetched before the reply, so these checks rely on Backend updating that same
		// object in place.
		assertEquals("好的，注意休息", str(row, "reply"));
		assertEquals("李老师", str(row, "replyuser"));
		shadowOf(t).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// The list reloads after the result and no longer shows the unanswered state.
		Idle.until(() -> !shows(t, "未回复"));

		FeedBackDetailActivity r = start(FeedBackDetailActivity.class, clickRow(t, "请假人：大一班 张妈妈"));
		assertEquals("好的，注意休息", text(r, R.id.txt_reply));
		// The reply line starts with the replier's name, followed by the time.
		assertTrue(text(r, R.id.txt_replytime).startsWith("李老师 回复于 "));

		Session.login(PRINCIPAL);
		FeedBackListActivity all = list("请假");
		// The principal sees leaves from every class.
		Idle.until(() -> shows(all, "请假人：小二班 刘妈妈") && shows(all, "请假人：大一班 张妈妈"));
		// The principal can read leaves but gets no button to post one.
		assertEquals(View.GONE, all.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void messagePostedListedAndDeletedByAuthor() throws Exception {
		Session.login(PARENT);
		FeedBackListActivity l = list("留言");
		assertEquals("留言信箱", text(l, R.id.txt_title));
		click(l, R.id.btn_right);
		Intent start = shadowOf(l).getNextStartedActivity();
		FeedBackPublishActivity p = start(FeedBackPublishActivity.class, start);
		// A message has no time span, so that row is hidden.
		assertEquals(View.GONE, p.findViewById(R.id.rl_spantime_publish).getVisibility());
		click(p, R.id.txt_right);
		// Empty content is refused with a toast before anything is sent.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(p, R.id.txt_content_publish, "老师辛苦了");
		click(p, R.id.txt_right);
		Idle.until(p::isFinishing);
		shadowOf(l).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		Idle.until(() -> shows(l, "老师辛苦了"));
		assertTrue(shows(l, "留言人：张妈妈"));
		// The parent's list holds only their own messages.
		assertFalse(shows(l, "留言人：王爸爸"));
		// This intent is reused to open the same message under other logins.
		Intent open = clickRow(l, "老师辛苦了");

		Session.login(PRINCIPAL);
		FeedBackDetailActivity a = start(FeedBackDetailActivity.class, open);
		click(a, R.id.btn_send);
		// An empty reply is refused locally. This screen stays open and is reused after the
		// message is deleted.
		assertEquals("请输入您的回复", ShadowToast.getTextOfLatestToast());

		Session.login(PARENT);
		FeedBackDetailActivity d = start(FeedBackDetailActivity.class, open);
		// The author gets no reply panel but can delete.
		assertEquals(View.GONE, d.findViewById(R.id.lv_reply).getVisibility());
		click(d, R.id.btn_right);
		pick("删除");
		pick("确认删除");
		Idle.until(d::isFinishing);
		assertNull(Backend.find("feedback", "content", "老师辛苦了"));
		// The deletion result makes the list reload and drop the message.
		shadowOf(l).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		Idle.until(() -> !shows(l, "老师辛苦了"));
		// a reply to the deleted message is refused: the input stays and the list is not asked to reload
		type(a, R.id.edit_reply, "收到");
		click(a, R.id.btn_send);
		Idle.until(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_reply).getVisibility());
		// No result intent was set, so the list that opened it would not be told to reload.
		assertNull(shadowOf(a).getResultIntent());
	}

	@Test
	public void resourceTabsPagedAndDetailShared() throws Exception {
		// Ten more rows in the 科普宣传 category make its tab need a second page.
		for (int i = 0; i < 10; i++)
			Backend.table("resource").add(new Gson().fromJson("{id:'" + (10 + i) + "',ctitle:'科普宣传',title:'科普第" + i + "篇',content:'',pubpic:'',photos:[],sum:'0'}", JsonObject.class));
		Session.login(PARENT);
		// The ctitle extra chooses which tab opens first.
		ResourTabActivity a = start(ResourTabActivity.class, new Intent().putExtra("ctitle", "美食在线"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.fragment_tab_viewPager);
		// 美食在线 is the third tab, at index 2.
		assertEquals(2, pager.getCurrentItem());
		Idle.until(() -> shows(a, "番茄炒蛋"));
		// listOf finds the list holding that row, so the checks below look at this tab's list
		// only.
		View food = listOf(a.getWindow().getDecorView(), "番茄炒蛋");
		assertFalse(shows(food, "夏季食物中毒预防") || shows(food, "科普第9篇"));
		pager.setCurrentItem(1);
		// A tab's list loads when the tab is shown.
		Idle.until(() -> shows(a, "夏季食物中毒预防"));
		pager.setCurrentItem(0);
		Idle.until(() -> shows(a, "科普第9篇"));
		// The fixture article is past the first page of ten rows.
		assertFalse(shows(a, "认识食品标签"));
		AdapterView<?> tab = listOf(a.getWindow().getDecorView(), "科普第9篇");
		// Selecting a row near the end makes the tab ask for its next page.
		tab.setSelection(tab.getCount() - 2);
		Idle.until(() -> shows(a, "认识食品标签"));

		Intent open = clickRow(a, "认识食品标签");
		// A resource row opens ResourDetailActivity.
		assertEquals(ResourDetailActivity.class.getName(), open.getComponent().getClassName());
		ResourDetailActivity d = start(ResourDetailActivity.class, open);
		assertEquals("科普宣传", text(d, R.id.txt_title));
		assertEquals("购买食品时要看清生产日期和保质期。", text(d, R.id.txt_content));
		// As with growth records, the stored count is shown, and the view is then reported and
		// polled for below.
		assertEquals("阅读量：3", text(d, R.id.txt_sum));
		ViewGroup photos = (ViewGroup) d.findViewById(R.id.viewGroup);
		assertEquals(2, photos.getChildCount());
		Idle.until(() -> "4".equals(str(Backend.find("resource", "id", "1"), "sum")));
		// Tapping the second thumbnail opens the preview at that index.
		photos.getChildAt(1).performClick();
		Intent preview = shadowOf(d).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(1, preview.getIntExtra("position", -1));
		click(d, R.id.btn_right);
		Intent chooser = shadowOf(d).getNextStartedActivity();
		// Sharing goes through a chooser wrapping an ACTION_SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text carries a view link for this resource's id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("action=view&do=getResource&id=1"));
	}

	@Test
	public void discoverCategoryListAndPicturePreview() throws Exception {
		Session.login(PARENT);
		// The category name is read from the restitle table and passed as ctitle. The screen shows
		// it as its title.
		String typename = str(Backend.find("restitle", "url", ""), "typename");
		ResourListActivity a = start(ResourListActivity.class, new Intent().putExtra("ctitle", typename));
		assertEquals(typename, text(a, R.id.txt_title));
		Idle.until(() -> shows(a, "认识食品标签") && shows(a, "阅读量3"));
		// Only articles of this category are listed.
		assertFalse(shows(a, "番茄炒蛋"));
		AdapterView<?> l = (AdapterView<?>) a.findViewById(R.id.listview1);
		// Row 1 is built straight from the adapter, so its click handler can be tried without
		// scrolling.
		View row = l.getAdapter().getView(1, null, l);
		row.findViewById(R.id.img_status).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The photo extra holds the picture's full server address.
		assertEquals("http://cdn.kindergarten.example/files/res_a.png", preview.getStringExtra("photo"));
	}

	// ---- helpers ----

	private static FeedBackListActivity list(String title) {
		// Opens the leave or message list, whichever the title chooses.
		return start(FeedBackListActivity.class, new Intent().putExtra("title", title));
	}

	private static String str(JsonObject o, String field) {
		// Gives null both for a missing row and for a missing field, so a poll such as the one on
		// sum can run before the row exists without throwing.
		return o == null || !o.has(field) ? null : o.get(field).getAsString();
	}

	@Test
	public void growthRecordRowReusedForEmptyContentShowsNone() throws Exception {
		// The second fixture record is moved to child 1 and its content emptied, so this child's
		// list has two records and one of them is blank.
		Backend.find("comment", "id", "2").addProperty("cno", "1");
		Backend.find("comment", "id", "2").addProperty("content", "");
		Session.login(TEACHER);
		ProfilelistActivity l = start(ProfilelistActivity.class, new Intent().putExtra("cno", "1"));
		// The newer record comes first.
		Idle.until(() -> column(l, R.id.txt_title).equals(Arrays.asList("学会系鞋带", "第一次画画")));
		BbtCommentAdapter ad = (BbtCommentAdapter) field(l, "adapter");
		ViewGroup list = (ViewGroup) l.findViewById(R.id.listview1);
		// Row 1 is built fresh and gets its content.
		View row = ad.getView(1, null, list);
		assertEquals("小明画了一幅太阳。", text(row.findViewById(R.id.txt_status_content)));
		// The same view is reused for row 0. Its content must be cleared to empty rather than keep
		// row 1's text.
		assertEquals("", text(ad.getView(0, row, list).findViewById(R.id.txt_status_content)));
	}
}
