/*
 * Checks what a push delivery does for each payload kind. The badge counters kept in ACache rise,
 * a refresh broadcast goes out, and a notification titled after the payload opens the screen that
 * kind belongs to. KINDS drives the first test row by row. The second test delivers one push,
 * opens the app through its notification, and checks that the notification is gone and the
 * matching tab is shown.
 */
package com.bramero.app.push;

import static com.bramero.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.bramero.app.ui.ArticleActivity;
import com.bramero.app.ui.ConversationActivity;
import com.bramero.app.ui.FeedBackListActivity;
import com.bramero.app.ui.InfoListAllActivity;
import com.bramero.app.ui.InfoListClassActivity;
import com.bramero.app.ui.MainActivity;
import com.bramero.app.ui.ProfileChildrenActivity;
import com.bramero.app.ui.ResourTabActivity;
import com.bramero.app.util.ACache;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Issue 13: pushes raise badges, refresh the screens and post a notification leading to their screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application c = RuntimeEnvironment.getApplication();
	/**
	 * Notifications the app posts are read back through this shadow.
	 */
	private final ShadowNotificationManager nm = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));

	/** payload, screen, extra carrying the payload, badge, bottom tab */
	private static final Object[][] KINDS = {
			{"园所简介", InfoListAllActivity.class, "ctitle", "tips_menu3", 0},
			{"园所动态", InfoListAllActivity.class, "ctitle", "tips_menu4", 0},
			{"天天食谱", InfoListAllActivity.class, "ctitle", "tips_menu2", 0},
			{"美食在线", ResourTabActivity.class, "ctitle", "tips_menu1", 0},
			{"作业通知", InfoListClassActivity.class, "ctitle", "tips_menu5", 0},
			{"成长档案", ProfileChildrenActivity.class, null, "tips_menu6", 0},
			{"请假", FeedBackListActivity.class, "title", "tips_menu7", 0},
			{"消息", ConversationActivity.class, null, "tips_menu8", 0},
			{"文章审核", ArticleActivity.class, null, "tips_review", 4},
			{"留言", FeedBackListActivity.class, "title", "tips_feedback", 4},
			{"出入记录", MainActivity.class, null, null, 1},
			{"班级圈", MainActivity.class, null, null, 2},
			{"发现", MainActivity.class, null, null, 3},
			{"新学期通知", MainActivity.class, null, null, 0}};

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	@Test
	public void eachKindRaisesItsBadgesAndLeadsToItsScreen() throws Exception {
		ACache cache = ACache.get(c);
		for (Object[] k : KINDS) {
			// Column 4 picks the bottom tab counter. tab_menu0 rises for many kinds, so it is
			// compared against its own earlier value.
			String data = (String) k[0], tab = "tab_menu" + k[4];
			int before = count(cache, tab);
			// Clearing earlier broadcasts makes index 0 the one this push sent.
			shadowOf(c).clearBroadcastIntents();
			PushManager.getInstance().deliver(c, data.getBytes());
			// Each badge key appears in only one row, so a single delivery must leave it at 1.
			// Rows without a badge key only raise the tab counter.
			if (k[3] != null) assertEquals(data, 1, count(cache, (String) k[3]));
			assertEquals(data, before + 1, count(cache, tab));
			assertEquals(data, "action.refresh", shadowOf(c).getBroadcastIntents().get(0).getAction());
			// Every kind posts under the same id, so each delivery replaces the previous
			// notification.
			Notification n = nm.getNotification(4387);
			assertEquals(data + "有新的更新啦！", shadowOf(n).getContentTitle().toString());
			// getSavedIntent returns the intent the PendingIntent was built from, so its target
			// and extras can be checked without firing it.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(data, ((Class<?>) k[1]).getName(), open.getComponent().getClassName());
			// The extra named in column 2 must carry the payload itself.
			if (k[2] != null) assertEquals(data, open.getStringExtra((String) k[2]));
			// MainActivity kinds carry the tab to open, and a missing extra reads as 0.
			if (k[1] == MainActivity.class) assertEquals(data, k[4], open.getIntExtra("tab", 0));
			// Android replaces the extras of an updated PendingIntent, Robolectric merges them: start afresh.
			n.contentIntent.cancel();
		}
	}

	@Test
	public void openingTheAppFromANotificationClearsIt() throws Exception {
		// A stored user lets MainActivity start as logged in.
		Session.login("13800000003");
		PushManager.getInstance().deliver(c, "班级圈".getBytes());
		Intent open = shadowOf(nm.getNotification(4387).contentIntent).getSavedIntent();
		MainActivity m = start(MainActivity.class, open);
		// 200 ms of stepping lets MainActivity act on the intent it was started with.
		Idle.run(200);
		assertNull(nm.getNotification(4387));
		// Tab 2 is the tab the 班级圈 row names in KINDS.
		assertEquals(2, ((ViewPager) m.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
	}

	private static int count(ACache cache, String key) {
		// Counters are stored as strings, and a missing key counts as 0.
		String s = cache.getAsString(key);
		return s == null ? 0 : Integer.parseInt(s);
	}
}
