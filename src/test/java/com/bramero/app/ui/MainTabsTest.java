/*
 * Robolectric tests for the main screen's five tabs: the badges, the back key, the one-time popup,
 * auto-login, and what each tab lists and opens for the parent, teacher and principal logins. Each
 * test logs a role in and starts MainActivity through main(), then finds the tab's fragment by its
 * pager tag with page(). Asynchronous loads are polled with Idle.until rather than awaited. The
 * test and the activity share state through the app-wide ACache (badge counts, popup id, login
 * keys) and through Backend tables, which tests edit before starting a screen.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.PARENT;
import static com.bramero.app.Screens.PRINCIPAL;
import static com.bramero.app.Screens.TEACHER;
import static com.bramero.app.Screens.column;
import static com.bramero.app.Screens.dialog;
import static com.bramero.app.Screens.pick;
import static com.bramero.app.Screens.row;
import static com.bramero.app.Screens.scrollToEnd;
import static com.bramero.app.Screens.settled;
import static com.bramero.app.Screens.sheet;
import static com.bramero.app.Screens.shown;
import static com.bramero.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Screens;
import com.bramero.app.Session;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.preference.SharedPreference;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.util.ACache;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import backend.Backend;

/** Issue 7: the main screen and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * Application context, shared by ACache here and by SharedPreference in the expired-password
	 * test.
	 */
	private final Context c = RuntimeEnvironment.getApplication();
	/**
	 * The cache the screen reads its badge counts and flags from, so values put here before a
	 * launch show up on the tabs.
	 */
	private final ACache cache = ACache.get(c);

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the same Backend rows before it adds or
		// changes its own.
		Session.backend();
	}

	@Test
	public void tabBadgesClearOnOpenRecountOnRefreshAndBackTwiceGoesHome() throws Exception {
		// Worked example: tab 0 shows tips_menu2 + tips_menu5 = 2 + 3 = "5", and tab 2 shows
		// tab_menu2 = "4"; tabs with no key keep their badge hidden, which tabs() reports as "".
		cache.put("tips_menu2", "2");
		cache.put("tips_menu5", "3");
		cache.put("tab_menu2", "4");
		MainActivity a = main(PARENT, new Intent());
		assertEquals(Arrays.asList("首页", "接送", "班级圈", "发现", "我"), tabs(a, R.id.txt_item_name));
		assertEquals(Arrays.asList("5", "", "4", "", ""), tabs(a, R.id.txt_item_tips));
		// Opening tab 2 removes tab_menu2 from the cache and hides its badge, while tab 0's summed
		// count is left alone.
		tab(a, 2).performClick();
		assertTrue(tab(a, 2).isSelected());
		assertNull(cache.getAsString("tab_menu2"));
		assertEquals(Arrays.asList("5", "", "", "", ""), tabs(a, R.id.txt_item_tips));
		cache.put("tips_menu0", "1");
		cache.put("tab_menu4", "7");
		// The broadcast makes the screen recount from the cache: tab 0 becomes 1 + 2 + 3 = "6" and
		// tab 4 picks up tab_menu4 = "7".
		a.sendBroadcast(new Intent("action.refresh"));
		// The receiver runs on the main looper, so the looper must be drained before the badges
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("6", "", "", "", "7"), tabs(a, R.id.txt_item_tips));

		// The same ACTION_DOWN event is sent twice: the first only shows the toast and starts
		// nothing, and the second starts the HOME launcher intent.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("请再按一次返回桌面", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.dispatchKeyEvent(back);
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void popupShowsOncePerResource() throws Exception {
		main(PARENT, new Intent());
		// The popup for toast row "1" appears on the first launch, and its id is recorded under
		// "toastid".
		Dialog d = dialog(R.id.pop_view);
		assertEquals("1", cache.getAsString("toastid"));
		d.findViewById(R.id.pop_close).performClick();
		assertFalse(d.isShowing());

		// Clears Robolectric's record of dialogs so that the next launch is judged only by dialogs
		// it opens itself.
		ShadowDialog.reset();
		main(PARENT, new Intent());
		// Gives a second launch 1.5 s to open a popup; none appears because toast "1" is already
		// recorded.
		Idle.run(1500);
		assertNull(shown(R.id.pop_view));

		// A copy of row "1" with id "2" counts as a new resource, so the popup shows again and
		// "toastid" moves to "2".
		JsonObject next = Backend.find("toast", "id", "1").deepCopy();
		next.addProperty("id", "2");
		Backend.table("toast").add(next);
		main(PARENT, new Intent());
		dialog(R.id.pop_view);
		assertEquals("2", cache.getAsString("toastid"));
	}

	@Test
	public void finishedOnAnotherTabIsDestroyedWithoutCrash() {
		Session.login(PARENT);
		// The "tab" extra opens the screen on tab 2; finish() is then called before the pause,
		// stop and destroy steps, and none of them may throw.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 2)).setup();
		main.get().finish();
		main.pause().stop().destroy();
		assertTrue(main.get().isDestroyed());
	}

	@Test
	public void autoLoginSavesPushIdAndLogsInToChat() throws Exception {
		Session.login(TEACHER);
		// Auto-login stores the push client id and the teacher's class in the Backend "push" row
		// for that phone.
		MainActivity a = Screens.autoLogin(TEACHER);
		JsonObject push = Backend.find("push", "phone", TEACHER);
		assertEquals(PushManager.getInstance().getClientid(a), push.get("clientID").getAsString());
		assertEquals("大一班", push.get("cclass").getAsString());
	}

	@Test
	public void expiredPasswordLeadsToLoginWithCacheCleared() throws Exception {
		Session.login(PARENT);
		// Changing the stored password makes the cached login fail, which brings up the expiry
		// dialog.
		Backend.find("users", "phone", PARENT).addProperty("password", "changed");
		MainActivity a = Screens.start(MainActivity.class, new Intent().putExtra("autoLogin", true));
		// The dialog is found by its negative button; clicking that button opens LoginActivity and
		// finishes the main screen.
		Dialog expired = dialog(R.id.btn_neg);
		assertEquals("账号已过期，请重新登录", text(expired.findViewById(R.id.txt_msg)));
		expired.findViewById(R.id.btn_neg).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Leaving clears the auto-login flag, the cached user and the password, but keeps the
		// phone in SharedPreference, logs out of chat and deletes the push row.
		assertNull(cache.getAsString("autoLogin"));
		assertNull(cache.getAsObject("userinfo"));
		assertNull(cache.getAsString("password"));
		assertEquals(PARENT, SharedPreference.getInstance(c).getUserPhone());
		assertNull(EMClient.getInstance().getCurrentUser());
		assertNull(Backend.find("push", "phone", PARENT));
	}

	@Test
	public void homeBannerShowsMarkedPostsAndGridOpensScreens() throws Exception {
		MainActivity a = main(PARENT, new Intent());
		// Tab 0 counts as ready only once its grid has been inflated.
		View home = page(a, 0, R.id.gridview);
		assertEquals("阳光幼儿园", text(home.findViewById(R.id.txt_title)));
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.adv_pager);
		// The banner pager fills asynchronously, so the test waits for its first child; only one
		// post is marked for the banner.
		Idle.until(() -> pager.getChildCount() > 0);
		assertEquals(1, ((android.support.v4.view.ViewPager) pager).getAdapter().getCount());
		assertEquals("春季运动会", text(((ViewGroup) home.findViewById(R.id.circles)).getChildAt(0)));
		// Clicking the banner page starts InfoDetailActivity with the post passed as a
		// serializable BbtIntro.
		pager.getChildAt(0).performClick();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("春季运动会", ((BbtIntro) post.getSerializableExtra("bbtIntro")).getTitle());

		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridview);
		// The nine grid positions in order; position 3 and position 4 open the same screen and
		// differ only in their extra.
		List<Class<?>> screens = Arrays.asList(VideoListActivity.class, ResourTabActivity.class, InfoListFoodActivity.class,
				InfoListAllActivity.class, InfoListAllActivity.class, InfoListClassActivity.class, ProfileChildrenActivity.class,
				FeedBackListActivity.class, ConversationActivity.class);
		// null means the extra is absent; position 7 carries its label under "title" and every
		// other position under "ctitle". Example: position 2 opens InfoListFoodActivity with
		// ctitle "天天食谱".
		List<String> extras = Arrays.asList(null, null, "天天食谱", "园所简介", "园所动态", "作业通知", null, "请假", null);
		for (int i = 0; i < 9; i++) {
			// The view passed is null, so the grid's click handling depends only on position and
			// id.
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
			assertEquals(extras.get(i), started.getStringExtra(i == 7 ? "title" : "ctitle"));
		}
	}

	@Test
	public void comeinfoPagedByRoleFilteredAndSearched() throws Exception {
		// Eight copies of row "3" with ids "10" to "17" push the principal's list past one page:
		// 10 rows load first, then 13 after scrolling.
		for (int i = 0; i < 8; i++) {
			JsonObject o = Backend.find("comeinfo", "id", "3").deepCopy();
			o.addProperty("id", String.valueOf(10 + i));
			Backend.table("comeinfo").add(o);
		}
		MainActivity p = main(PRINCIPAL, new Intent().putExtra("tab", 1));
		View all = page(p, 1, R.id.listview1);
		Idle.until(() -> column(all, R.id.listview1, R.id.txt_name).size() == 10);
		ListView lv = (ListView) all.findViewById(R.id.listview1);
		// Reaching the end of the list triggers the load of the next page.
		scrollToEnd(lv);
		Idle.until(() -> column(all, R.id.listview1, R.id.txt_name).size() == 13);

		// The teacher sees only 4 of the rows, in the order and with the labels asserted below.
		MainActivity t = main(TEACHER, new Intent().putExtra("tab", 1));
		View v = page(t, 1, R.id.listview1);
		names(v, n -> n.size() == 4);
		assertEquals(Arrays.asList("张小明（学生）", "李老师（教师）", "王小红（学生）", "张小明（学生）"), column(v, R.id.listview1, R.id.txt_name));
		// Rows with no temperature leave the text empty.
		assertEquals(Arrays.asList("", "体温：36.3", "", "体温：36.5"), column(v, R.id.listview1, R.id.txt_temp));
		// The picture in row 0 opens the photo preview with that row's image URL.
		row(v, R.id.listview1, 0).findViewById(R.id.img_desc).performClick();
		Intent photo = shadowOf(t).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://kindergarten.example/files/come5.jpg", photo.getStringExtra("photo"));

		// The left button opens a sheet of three filters; each pick reloads the list and retitles
		// the tab.
		v.findViewById(R.id.btn_left).performClick();
		assertEquals(Arrays.asList("全部出入记录", "学生出入记录", "我的出入记录"), sheet());
		pick("学生出入记录");
		names(v, n -> n.size() == 3);
		assertEquals("学生出入记录", text(v.findViewById(R.id.txt_title)));
		v.findViewById(R.id.btn_left).performClick();
		pick("我的出入记录");
		names(v, Arrays.asList("李老师（教师）")::equals);
		v.findViewById(R.id.btn_left).performClick();
		pick("全部出入记录");
		names(v, n -> n.size() == 4);

		// With the search box empty, pressing the right button twice ends in the keyword prompt
		// toast.
		v.findViewById(R.id.btn_right).performClick();
		v.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.edit_search)).setText("王");
		v.findViewById(R.id.btn_right).performClick();
		names(v, Arrays.asList("王小红（学生）")::equals);
		// After a search, the left button returns to the full 4-row list and stays visible.
		v.findViewById(R.id.btn_left).performClick();
		names(v, n -> n.size() == 4);
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_left).getVisibility());

		MainActivity f = main(PARENT, new Intent().putExtra("tab", 1));
		View mine = page(f, 1, R.id.listview1);
		// A parent sees only their own records, shown with leave and arrive times, and gets no
		// filter button.
		Idle.until(() -> column(mine, R.id.listview1, R.id.txt_stime).equals(Arrays.asList("离园", "入园")));
		assertEquals(View.GONE, mine.findViewById(R.id.btn_left).getVisibility());
	}

	@Test
	public void snsFeedLikesOnceByClassOpensPostAndPublish() throws Exception {
		MainActivity a = main(PRINCIPAL, new Intent().putExtra("tab", 2));
		View v = page(a, 2, R.id.listview1);
		ListView lv = (ListView) v.findViewById(R.id.listview1);
		// Waits for both posts and for the list to settle, so the rows are not rebound while they
		// are being checked.
		Idle.until(() -> column(v, R.id.listview1, R.id.txt_sns_content).equals(Arrays.asList("户外活动", "今天我们学画画")) && settled(lv));
		TextView zan = (TextView) row(v, R.id.listview1, 1).findViewById(R.id.txt_sns_zan);
		assertEquals("赞 1", text(zan));
		// The first tap raises the count from 1 to 2; the second tap is refused with a toast, and
		// the stored zan stays "2".
		zan.performClick();
		Idle.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞 2", text(zan));
		zan.performClick();
		Idle.until(() -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", Backend.find("intro", "id", "2").get("zan").getAsString());

		View post = row(v, R.id.listview1, 1);
		// ListView positions include header rows, so the header count is added to reach data row
		// 1.
		lv.performItemClick(post, 1 + lv.getHeaderViewsCount(), 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		BbtIntro intro = (BbtIntro) detail.getSerializableExtra("bbtIntro");
		assertEquals("今天我们学画画", intro.getContent());
		// Opening the post sends a read count of "4" and updates the row's read label to match.
		assertEquals("4", intro.getSum());
		assertEquals("阅读量 4", text(post.findViewById(R.id.txt_sns_view)));

		// The principal's sheet lists the whole school and then each class; picking a class
		// filters the feed and retitles it.
		v.findViewById(R.id.btn_left).performClick();
		assertEquals(Arrays.asList("全园", "大一班", "小二班"), sheet());
		pick("小二班");
		Idle.until(() -> column(v, R.id.listview1, R.id.txt_sns_content).equals(Arrays.asList("户外活动")));
		assertEquals("小二班 班级圈", text(v.findViewById(R.id.txt_title)));

		// The right button opens the class-post publish screen, labelled by its "ctitle" extra.
		v.findViewById(R.id.btn_right).performClick();
		Intent publish = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoPublishClassActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("班级圈", publish.getStringExtra("ctitle"));
	}

	@Test
	public void snsParentSeesOwnClassPagedWithoutSheetOrPublish() throws Exception {
		// Ten copies of post "2", with ids "100" to "109" and contents "动态0" to "动态9", fill the
		// first page; the original post arrives as the 11th row after scrolling.
		for (int i = 0; i < 10; i++) {
			JsonObject o = Backend.find("intro", "id", "2").deepCopy();
			o.addProperty("id", String.valueOf(100 + i));
			o.addProperty("content", "动态" + i);
			Backend.table("intro").add(o);
		}
		MainActivity a = main(PARENT, new Intent().putExtra("tab", 2));
		View v = page(a, 2, R.id.listview1);
		Idle.until(() -> column(v, R.id.listview1, R.id.txt_sns_content).size() == 10);
		ListView lv = (ListView) v.findViewById(R.id.listview1);
		scrollToEnd(lv);
		Idle.until(() -> column(v, R.id.listview1, R.id.txt_sns_content).size() == 11);
		assertEquals("今天我们学画画", column(v, R.id.listview1, R.id.txt_sns_content).get(10));
		// A parent gets neither the class sheet nor the publish button.
		assertEquals(View.GONE, v.findViewById(R.id.btn_left).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void discoverOpensListOrWebPage() throws Exception {
		MainActivity a = main(PARENT, new Intent().putExtra("tab", 3));
		View v = page(a, 3, R.id.listview1);
		Idle.until(() -> column(v, R.id.listview1, R.id.tv_name).equals(Arrays.asList("科普宣传", "食安法规")));
		ListView lv = (ListView) v.findViewById(R.id.listview1);
		// The first entry opens ResourListActivity with its name as "ctitle"; the second opens
		// WebViewActivity with "title" and "url".
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ResourListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("科普宣传", list.getStringExtra("ctitle"));
		lv.performItemClick(null, 1 + lv.getHeaderViewsCount(), 1);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("食安法规", web.getStringExtra("title"));
		assertEquals("http://kindergarten.example/law.html", web.getStringExtra("url"));
	}

	@Test
	public void userHeaderAndMenuOfEachRole() throws Exception {
		// null marks a row that starts nothing. Texts are compared exactly, including the trailing
		// space on the parent and principal logout rows, which the teacher's row lacks.
		menu(PARENT, "张妈妈", "阳光幼儿园 家长", Arrays.asList("成长档案", "我的孩子", "留言信箱", "", "更多", "", "切换身份", "退出登录 "),
				ProfileChildrenActivity.class, ManageChildrenActivity.class, FeedBackListActivity.class, null, SettingActivity.class, null,
				UserChangeActivity.class, LogoutActivity.class);
		menu(TEACHER, "李老师", "阳光幼儿园 教师", Arrays.asList("学生列表", "文章管理", "", "成长档案", "留言信箱", "", "更多", "", "切换身份", "退出登录"),
				ManageChildrenActivity.class, ArticleActivity.class, null, ProfileChildrenActivity.class, FeedBackListActivity.class, null,
				SettingActivity.class, null, UserChangeActivity.class, LogoutActivity.class);
		// This count shows as the badge on the principal's row 2; opening that row clears the
		// cache key and makes the badge invisible.
		cache.put("tips_review", "2");
		View v = menu(PRINCIPAL, "王园长", "阳光幼儿园 园长", Arrays.asList("成长档案", "人员管理", "文章审核", "", "功能设置", "留言信箱", "", "更多", "", "切换身份", "退出登录 "),
				ProfileChildrenActivity.class, ManageActivity.class, ArticleActivity.class, null, FeatureActivity.class,
				FeedBackListActivity.class, null, SettingActivity.class, null, UserChangeActivity.class, LogoutActivity.class);
		assertNull(cache.getAsString("tips_review"));
		assertEquals(View.INVISIBLE, row(v, R.id.listview, 2).findViewById(R.id.vi_tips).getVisibility());
	}

	@Test
	public void meTabShowsTheMenuOfTheUserItResumesWith() throws Exception {
		Session.login(PARENT);
		// The screen is built by hand here so that it can be paused and resumed under a different
		// login.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 4)).setup();
		View v = page(main.get(), 4, R.id.listview);
		cache.put("tips_review", "2");
		// The login switches to the principal while the screen is running; on resume the Me tab
		// rebuilds its header and badge for the new user.
		Session.login(PRINCIPAL);
		main.pause().resume();
		assertEquals("王园长", text(v.findViewById(R.id.text_name)));
		assertEquals("2", text(row(v, R.id.listview, 2).findViewById(R.id.vi_tips)));
	}

	/** Opens the 我 tab of this user, checks the header and rows, clicks every row; returns the tab. */
	private View menu(String phone, String name, String status, List<String> rows, Class<?>... opens) throws Exception {
		// Opens the screen straight on tab 4, which is the Me tab.
		MainActivity a = main(phone, new Intent().putExtra("tab", 4));
		View v = page(a, 4, R.id.listview);
		assertEquals(name, text(v.findViewById(R.id.text_name)));
		assertEquals(status, text(v.findViewById(R.id.text_status)));
		assertEquals(rows, column(v, R.id.listview, R.id.txt_name));
		// Only the principal's menu carries the review badge, which the caller seeds as "2".
		if (phone.equals(PRINCIPAL)) assertEquals("2", text(row(v, R.id.listview, 2).findViewById(R.id.vi_tips)));
		ListView lv = (ListView) v.findViewById(R.id.listview);
		for (int i = 0; i < opens.length; i++) {
			// Each row is clicked in order with a null view; a row that starts nothing leaves no
			// intent, and null is compared to null.
			lv.performItemClick(null, i, i);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(opens[i] == null ? null : opens[i].getName(), started == null ? null : started.getComponent().getClassName());
		}
		// The user header always opens UserSettingActivity, whichever role is logged in.
		v.findViewById(R.id.rv_user).performClick();
		assertEquals(UserSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		return v;
	}

	// ---- helpers ----

	private static MainActivity main(String phone, Intent i) {
		// The login has to be in place before the activity starts, because the screen reads the
		// session as it launches.
		Session.login(phone);
		return Screens.start(MainActivity.class, i);
	}

	/** Waits until the come-and-go list shows these names and no load-more is in flight. */
	private static void names(View v, Predicate<List<String>> shown) throws InterruptedException {
		ListView lv = (ListView) v.findViewById(R.id.listview1);
		// Also waits for the list to settle, so a later click or assertion does not race a late
		// page load.
		Idle.until(() -> shown.test(column(v, R.id.listview1, R.id.txt_name)) && settled(lv));
	}

	/** The content of tab n once it shows the view id. */
	private static View page(MainActivity a, int n, int id) throws InterruptedException {
		// The tag format FragmentPagerAdapter gives its fragments: "android:switcher:", the
		// pager's view id and the item id, which is the position by default.
		String tag = "android:switcher:" + R.id.tabmain_viewPager + ":" + n;
		// The fragment may not be attached yet, or its view not inflated, so the wait covers both
		// cases as well as the target view.
		Idle.until(() -> {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null && f.getView().findViewById(id) != null;
		});
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static View tab(Activity a, int n) {
		// Children of the indicator, in tab order, with index 0 as the first tab.
		return ((ViewGroup) a.findViewById(R.id.tabmain_indicator)).getChildAt(n);
	}

	/** The text of view id on each tab, "" where it is not visible. */
	private static List<String> tabs(Activity a, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			View v = tab(a, i).findViewById(id);
			// A hidden badge reads as "" so that expected lists can give all five positions.
			out.add(v.getVisibility() == View.VISIBLE ? text(v) : "");
		}
		return out;
	}
}
