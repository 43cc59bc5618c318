/*
 * Robolectric tests for managing classes, children, teachers and parents: list paging, filtering
 * by role and class, searches, and the add, edit and delete forms with their validation. Each test
 * logs a role in, starts screens with start() or an ActivityController, and polls their
 * asynchronous loads with Idle.until. Results are checked both on screen and in the in-memory
 * Backend tables the screens write to. Forms that upload a head photo go through saveWithNewHead,
 * which drives the picker result and the save that must wait for the upload.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.PARENT;
import static com.bramero.app.Screens.PRINCIPAL;
import static com.bramero.app.Screens.TEACHER;
import static com.bramero.app.Screens.click;
import static com.bramero.app.Screens.clickRow;
import static com.bramero.app.Screens.field;
import static com.bramero.app.Screens.listOf;
import static com.bramero.app.Screens.photo;
import static com.bramero.app.Screens.pick;
import static com.bramero.app.Screens.rows;
import static com.bramero.app.Screens.settled;
import static com.bramero.app.Screens.shows;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.text;
import static com.bramero.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.model.BbtChildren;
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

/** Issue 9: classes, children, teachers and parents. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the same Backend rows before it adds or
		// changes its own.
		Session.backend();
	}

	@Test
	public void manageTabsClassSheetAndSearch() throws Exception {
		Session.login(PRINCIPAL);
		ActivityController<ManageActivity> screen = Robolectric.buildActivity(ManageActivity.class).setup();
		ManageActivity a = screen.get();
		// The list is located through one of its row texts and must settle before the class sheet
		// is used.
		Idle.until(() -> shows(a, "姓名：张小明") && shows(a, "姓名：刘小强") && settled((ListView) listOf(a.getWindow().getDecorView(), "姓名：张小明")));
		// Picking "小二班" from the class sheet leaves 刘小强 and removes 张小明 from the children tab.
		click(a, R.id.btn_right2);
		pick("小二班");
		Idle.until(() -> !shows(a, "姓名：张小明"));
		assertTrue(shows(a, "姓名：刘小强"));
		// The right button opens the search screen that belongs to the current tab: children
		// first, then teachers after the pager moves to page 1.
		click(a, R.id.btn_right);
		assertEquals(SearchChildrenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		((ViewPager) a.findViewById(R.id.fragment_tab_viewPager)).setCurrentItem(1);
		Idle.until(() -> shows(a, "姓名：李老师") && shows(a, "姓名：孙老师"));
		click(a, R.id.btn_right);
		assertEquals(SearchTeacherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Turned: the tabs come back from the saved state, and picking a class still reloads the one shown.
		ManageActivity b = screen.recreate().get();
		Idle.until(() -> shows(b, "姓名：李老师"));
		click(b, R.id.btn_right2);
		pick("小二班");
		Idle.until(() -> !shows(b, "姓名：李老师"));
		assertTrue(shows(b, "姓名：孙老师"));
	}

	@Test
	public void teacherSeesClassPaged() throws Exception {
		// Ten children in 大一班 under kid '1' give the teacher a full first page of 10 rows;
		// scrolling then brings the total to 12.
		for (int i = 0; i < 10; i++)
			Backend.table("children").add(new Gson().fromJson("{cno:'x" + i + "',kid:'1',cname:'同学" + i + "',cclass:'大一班'}", JsonObject.class));
		Session.login(TEACHER);
		ManageChildrenActivity a = start(ManageChildrenActivity.class);
		Idle.until(() -> rows(a).size() == 10);
		ListView l = (ListView) a.findViewById(R.id.listview1);
		// Scrolls a screen at a time, at most five times, until the last row is visible, which
		// triggers the next page.
		for (int i = 0; i < 5 && l.getLastVisiblePosition() < l.getCount() - 1; i++) l.scrollListBy(l.getHeight());
		Idle.until(() -> rows(a).size() == 12);
		assertTrue(shows(a, "姓名：张小明") && shows(a, "姓名：同学9"));
		// 刘小强 is not in the teacher's class, so that child never shows.
		assertFalse(shows(a, "姓名：刘小强"));
	}

	@Test
	public void parentSeesOwnChildReadOnly() throws Exception {
		Session.login(PARENT);
		ManageChildrenActivity a = start(ManageChildrenActivity.class);
		Idle.until(() -> shows(a, "姓名：张小明"));
		// A parent sees only their own child, and the edit screen opens read-only with a toast.
		assertEquals(1, rows(a).size());
		Intent edit = clickRow(a, "姓名：张小明");
		ManageChildrenEditActivity e = start(ManageChildrenEditActivity.class, edit);
		assertEquals("不可修改孩子资料，若需修改请联系老师", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, e.findViewById(R.id.txt_right).getVisibility());
		assertEquals(View.GONE, e.findViewById(R.id.btn_del).getVisibility());
		assertEquals(View.GONE, e.findViewById(R.id.ll_cardno).getVisibility());
	}

	@Test
	public void addChildWithPhotoThenListed() throws Exception {
		Session.login(TEACHER);
		ManageChildrenActivity list = start(ManageChildrenActivity.class);
		Idle.until(() -> shows(list, "姓名：张小明"));
		click(list, R.id.btn_right2);
		Intent start = shadowOf(list).getNextStartedActivity();
		ManageChildrenAddActivity a = start(ManageChildrenAddActivity.class, start);
		Idle.run(300);
		// Validation runs in a fixed order: name, then card number ("123" is refused and
		// "0000000009" is accepted), then class.
		save(a);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.tv_name, "陈小美");
		type(a, R.id.tv_cardno, "123");
		save(a);
		assertEquals("请输入正确的卡号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.tv_cardno, "0000000009");
		save(a);
		assertEquals("请输入班级", ShadowToast.getTextOfLatestToast());
		click(a, R.id.ll_class);
		pick("大一班");
		click(a, R.id.iv_head);
		saveWithNewHead(a);
		Idle.until(a::isFinishing);
		JsonObject row = Backend.find("children", "cname", "陈小美");
		assertEquals("大一班", row.get("cclass").getAsString());
		// The saved head is the uploaded CDN URL, not the local path the picker returned.
		assertTrue(row.get("chead").getAsString().startsWith("http://cdn.kindergarten.example/"));
		// Passing the form's result back to the list screen makes it reload and show the new
		// child.
		shadowOf(list).receiveResult(start, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		Idle.until(() -> shows(list, "姓名：陈小美"));
	}

	@Test
	public void editAndDeleteChild() throws Exception {
		Session.login(PRINCIPAL);
		ManageChildrenEditActivity a = editChild("1");
		assertEquals("0000000001", text(a, R.id.tv_cardno));
		type(a, R.id.tv_name, "张大明");
		click(a, R.id.iv_head);
		saveWithNewHead(a);
		Idle.until(a::isFinishing);
		assertEquals("张大明", Backend.find("children", "cno", "1").get("cname").getAsString());
		assertTrue(Backend.find("children", "cno", "1").get("chead").getAsString().startsWith("http://cdn.kindergarten.example/"));
		// A successful edit returns "fresh" = true to the caller.
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("fresh", false));

		ManageChildrenEditActivity d = editChild("2");
		click(d, R.id.btn_del);
		// Delete needs confirmation, so the row still exists until "确认删除" is picked.
		assertNotNull(Backend.find("children", "cno", "2"));
		pick("确认删除");
		Idle.until(d::isFinishing);
		assertNull(Backend.find("children", "cno", "2"));
	}

	@Test
	public void childParentsAddDeleteAndChat() throws Exception {
		Session.login(TEACHER);
		ManageChildrenEditActivity a = editChild("1");
		Idle.until(() -> shows(a, "姓名：张妈妈") && shows(a, "姓名：张爸爸"));

		click(a, R.id.btn_family_add);
		Intent start = shadowOf(a).getNextStartedActivity();
		ManageFamilyAddActivity f = start(ManageFamilyAddActivity.class, start);
		type(f, R.id.tv_name, "张奶奶");
		type(f, R.id.tv_tel, "1380000");
		click(f, R.id.btn_save);
		// "1380000" is refused as a phone number; the accepted number is saved with the child's
		// card number and the chosen relation.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(f, R.id.tv_tel, "13800000031");
		click(f, R.id.tv_link);
		pick("奶奶");
		click(f, R.id.btn_save);
		Idle.until(f::isFinishing);
		JsonObject row = Backend.find("families", "ftel", "13800000031");
		assertEquals("0000000001", row.get("cardno").getAsString());
		assertEquals("奶奶", row.get("flink").getAsString());
		shadowOf(a).receiveResult(start, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		Idle.until(() -> shows(a, "姓名：张奶奶"));

		// Clicking a parent row opens a sheet; deleting takes two picks, the action and then its
		// confirmation.
		clickRow(a, "姓名：张爸爸");
		pick("删除信息");
		pick("确认删除");
		Idle.until(() -> !shows(a, "姓名：张爸爸"));
		assertNull(Backend.find("families", "fname", "张爸爸"));

		clickRow(a, "姓名：张妈妈");
		pick("发送消息");
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000003", chat.getStringExtra("phone"));
		// The chat title is built as the parent's name followed by the child's name in brackets.
		assertEquals("张妈妈(张小明家长)", chat.getStringExtra("username"));
	}

	@Test
	public void teacherAddEditDelete() throws Exception {
		Session.login(PRINCIPAL);
		ManageTeacherAddActivity a = start(ManageTeacherAddActivity.class);
		Idle.run(300);
		type(a, R.id.tv_name, "周老师");
		type(a, R.id.tv_tel, "138");
		click(a, R.id.txt_right);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.tv_tel, "13800000041");
		click(a, R.id.ll_class);
		pick("小二班");
		click(a, R.id.iv_head);
		saveWithNewHead(a);
		Idle.until(a::isFinishing);
		JsonObject row = Backend.find("teachers", "tname", "周老师");
		assertEquals("小二班", row.get("tclass").getAsString());
		String head = row.get("thead").getAsString();
		assertTrue(head.startsWith("http://cdn.kindergarten.example/"));

		// Builds the edit intent from the saved row, so the edit screen starts from what the add
		// form stored.
		Intent edit = new Intent().putExtra("bbtTeacher", new Gson().fromJson(row, BbtTeacher.class));
		ManageTeacherEditActivity e = start(ManageTeacherEditActivity.class, edit);
		assertEquals("13800000041", text(e, R.id.tv_tel));
		type(e, R.id.tv_name, "周园丁");
		click(e, R.id.iv_head);
		// On the edit form, unlike the add form, the head click offers a sheet, and "更换头像" must be
		// picked before the picker opens.
		pick("更换头像");
		saveWithNewHead(e);
		Idle.until(e::isFinishing);
		// Reads the same JsonObject fetched before the edit, so this relies on Backend.find
		// returning the stored row itself.
		assertEquals("周园丁", row.get("tname").getAsString());
		assertNotEquals(head, row.get("thead").getAsString());

		ManageTeacherEditActivity d = start(ManageTeacherEditActivity.class, edit);
		click(d, R.id.btn_del);
		pick("确认删除");
		Idle.until(d::isFinishing);
		assertNull(Backend.find("teachers", "tname", "周园丁"));
	}

	@Test
	public void searchChildrenAndTeachers() throws Exception {
		Session.login(PRINCIPAL);
		SearchChildrenActivity c = start(SearchChildrenActivity.class);
		Idle.run(300);
		click(c, R.id.btn_right);
		// An empty keyword only toasts; a keyword that matches nothing empties the list and shows
		// a not-found toast.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		type(c, R.id.edit_search, "小强");
		click(c, R.id.btn_right);
		Idle.until(() -> shows(c, "姓名：刘小强"));
		assertEquals(1, rows(c).size());
		type(c, R.id.edit_search, "不存在");
		click(c, R.id.btn_right);
		Idle.until(() -> rows(c).isEmpty());
		assertEquals("未查询到相关记录！", ShadowToast.getTextOfLatestToast());

		SearchTeacherActivity t = start(SearchTeacherActivity.class);
		Idle.run(300);
		type(t, R.id.edit_search, "孙");
		click(t, R.id.btn_right);
		Idle.until(() -> shows(t, "姓名：孙老师"));
		assertEquals(1, rows(t).size());
	}

	@Test
	public void familyByCardAndChildInfo() throws Exception {
		Session.login(TEACHER);
		Intent i = new Intent().putExtra("cardno", "0000000001").putExtra("cname", "张小明");
		ManageFamilyActivity a = start(ManageFamilyActivity.class, i);
		Idle.until(() -> shows(a, "张爸爸"));
		// Rows show the parent's name, relation and phone, and the header shows the child's name
		// from the "cname" extra.
		assertTrue(shows(a, "张小明的家长") && shows(a, "关系") && shows(a, "13800000003"));
		assertEquals(2, rows(a).size());
		click(a, R.id.btn_right);
		ManageFamilyAddActivity add = start(ManageFamilyAddActivity.class, shadowOf(a).getNextStartedActivity());
		// The add form's title is built from the same child name.
		assertEquals("添加张小明家长资料", text(add, R.id.txt_title));

		JsonObject c = Backend.find("children", "cno", "1");
		c.addProperty("chead", "http://cdn.kindergarten.example/u1.png");
		Intent info = new Intent().putExtra("cno", "1").putExtra("cname", "张小明").putExtra("cardno", "0000000001")
				.putExtra("cclass", "大一班").putExtra("csex", "男").putExtra("cbirth", "2012-3-7").putExtra("caddress", "花园路1号");
		ChildrenInfoActivity e = start(ChildrenInfoActivity.class, info);
		assertEquals("花园路1号", text(e, R.id.tv_childer_adr));
		type(e, R.id.tv_childer_adr, "花园路9号");
		click(e, R.id.btn_save);
		Idle.until(e::isFinishing);
		// Saving the child-info form changes the address but leaves the existing head URL as it
		// was.
		assertEquals("花园路9号", c.get("caddress").getAsString());
		assertEquals("http://cdn.kindergarten.example/u1.png", c.get("chead").getAsString());
	}

	@Test
	public void teacherContacts() throws Exception {
		for (int i = 0; i < 10; i++)
			Backend.table("teachers").add(new Gson().fromJson("{kid:'1',tname:'老师" + i + "',tclass:'大一班',tmobile:'1390000000" + i + "'}", JsonObject.class));
		Session.login(PARENT);
		TeacherListActivity a = start(TeacherListActivity.class);
		// Reads BaseActivity's private HTTP client by reflection only to watch its thread pool.
		Field client = BaseActivity.class.getDeclaredField("asyncHttpClient");
		client.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(a)).getThreadPool();
		// The screen asks for page 1 twice on start: both answers land before the scroll asks for page 2.
		Idle.until(() -> rows(a).size() == 10 && pool.getActiveCount() == 0);
		ListView l = (ListView) a.findViewById(R.id.listview1);
		for (int i = 0; i < 5 && l.getLastVisiblePosition() < l.getCount() - 1; i++) l.scrollListBy(l.getHeight());
		Idle.until(() -> rows(a).size() == 12);
		assertTrue(shows(a, "姓名：李老师") && shows(a, "姓名：赵老师") && shows(a, "姓名：老师9"));
		assertTrue(shows(a, "电话：13800000002"));
		assertFalse(shows(a, "姓名：孙老师"));
		// A teacher with a chat account opens chat directly; clickRow returns null for 李老师, whose
		// row opens a call and text sheet instead.
		Intent chat = clickRow(a, "姓名：赵老师");
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000012", chat.getStringExtra("phone"));
		assertNull(clickRow(a, "姓名：李老师"));
		pick("拨打电话");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dialling and texting both use the teacher's phone number taken from the row.
		assertEquals("tel:13800000002", dial.getDataString());
		clickRow(a, "姓名：李老师");
		pick("发送短信");
		assertEquals("smsto:13800000002", shadowOf(a).getNextStartedActivity().getDataString());
	}

	// ---- helpers ----

	private ManageChildrenEditActivity editChild(String cno) {
		// Turns the stored row into the Serializable BbtChildren that the edit screen expects
		// under "bbtChildren".
		BbtChildren c = new Gson().fromJson(Backend.find("children", "cno", cno), BbtChildren.class);
		return start(ManageChildrenEditActivity.class, new Intent().putExtra("bbtChildren", c));
	}

	private static void save(Activity a) {
		// On these forms txt_right acts as the save button.
		click(a, R.id.txt_right);
	}

	/** Answers the photo picker the form opened and saves at once: the form waits for the upload, then saves with it. */
	private static void saveWithNewHead(Activity a) throws Exception {
		Intent picker = shadowOf(a).getNextStartedActivity();
		// Answers the picker with a local file path; the form then starts uploading it.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", photo("head.png")));
		// The form's "photo" field is captured before saving; the wait below compares references
		// with !=, so any new object counts as a finished upload.
		Object old = field(a, "photo");
		save(a);
		// A save made while the upload is still running is held back with this toast.
		assertEquals("头像上传中，请稍后", ShadowToast.getTextOfLatestToast());
		Idle.until(() -> field(a, "photo") != old);
		// The second save runs once the upload has finished, so it carries the new head URL.
		save(a);
	}
}
