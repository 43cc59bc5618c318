/*
 * Exercises one-to-one chat and the conversation list under Robolectric. A message sent from
 * ChatActivity by one phone must appear for the other phone once that user logs in. A push
 * delivery marks the home grid's tile, unless the conversation list is already on top. The helpers
 * chat, send, list and row wrap typing, sending and reading rendered rows, and app logs in again
 * through Screens.autoLogin so that one test can switch sides.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.click;
import static com.bramero.app.Screens.pick;
import static com.bramero.app.Screens.rows;
import static com.bramero.app.Screens.settled;
import static com.bramero.app.Screens.shows;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.text;
import static com.bramero.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Screens;
import com.bramero.app.Session;
import com.bramero.app.model.BbtChildren;
import com.bramero.app.model.BbtTeacher;
import com.bramero.app.util.ACache;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;

/** Issue 13: chat with a child's parent, and the conversation list behind the home grid's 消息. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	/** The app as it starts with a stored user: it logs in again, then to chat. */
	private MainActivity app(String phone) throws InterruptedException {
		Session.login(phone);
		// Screens.autoLogin returns the MainActivity it starts, which conversationsFromTheHomeGrid
		// uses to reach the grid.
		return Screens.autoLogin(phone);
	}

	@Test
	public void chatWithAChildsParent() throws Exception {
		app("13800000002");
		// The child record comes straight from the backend table, parsed by Gson, and is passed as
		// the bbtChildren extra that the edit screen reads.
		BbtChildren child = new Gson().fromJson(Backend.find("children", "cno", "1"), BbtChildren.class);
		ManageChildrenEditActivity e = start(ManageChildrenEditActivity.class, new Intent().putExtra("bbtChildren", child));
		AdapterView<?> family = (AdapterView<?>) e.findViewById(R.id.lv_family);
		// Both family rows must be loaded before the first one is clicked.
		Idle.until(() -> family.getAdapter() != null && family.getAdapter().getCount() == 2);
		family.performItemClick(null, 0, 0);
		pick("发送消息");
		// Starts ChatActivity from the intent the edit screen queued, so the title check covers
		// the extras that screen chose.
		ChatActivity chat = start(ChatActivity.class, shadowOf(e).getNextStartedActivity());
		assertEquals("张妈妈(张小明家长)", text(chat, R.id.txt_title));
		// A whitespace-only message must not be added, so the list stays at zero rows.
		send(chat, "  ");
		assertEquals(0, list(chat).getCount());
		send(chat, "明天带水彩笔");
		// After a real send, the input is cleared and the message becomes row 0.
		assertEquals("", text(chat, R.id.et_content));
		assertEquals("明天带水彩笔", row(list(chat), 0, R.id.tv_chatcontent));

		// Logs in as the receiver and opens the chat back to the sender using phone and username
		// extras; the first row must be the message sent above.
		app("13800000003");
		ChatActivity reply = start(ChatActivity.class, new Intent(c, ChatActivity.class).putExtra("phone", "13800000002").putExtra("username", "李老师"));
		assertEquals("明天带水彩笔", row(list(reply), 0, R.id.tv_chatcontent));
		assertEquals(1, list(reply).getAdapter().getItemViewType(0));
	}

	@Test
	public void noChatWithOneself() throws Exception {
		Session.login("13800000002");
		TeacherListActivity a = start(TeacherListActivity.class);
		AdapterView<?> l = (AdapterView<?>) a.findViewById(R.id.listview1);
		// The screen asks for page 1 twice on start; with page 2 asked for between the answers, neither adds rows twice.
		Idle.until(() -> shows(a, "姓名：李老师") && settled((ListView) l));
		assertEquals(2, rows(a).size());
		assertEquals("李老师", ((BbtTeacher) l.getAdapter().getItem(1)).getTname());
		// Position 1 is the logged-in teacher's own entry, so clicking it must show a toast and
		// start no screen.
		l.performItemClick(null, 1, 1);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void conversationsFromTheHomeGrid() throws Exception {
		MainActivity m = app("13800000001");
		chat("13800000002", "李老师", "明天开会");
		chat("13800000003", "张妈妈", "请来园一趟");
		chat("13800000003", "张妈妈", "下午三点");
		// Three messages go into two conversations; the delivered payload makes the tile at grid
		// position 8 show a tip count of 1.
		PushManager.getInstance().deliver(c, "消息".getBytes());
		Idle.run(100);
		AdapterView<?> grid = (AdapterView<?>) m.findViewById(R.id.gridview);
		assertEquals("1", row(grid, 8, R.id.img_item_tips));
		grid.performItemClick(null, 8, 8);
		Activity a = start(ConversationActivity.class, shadowOf(m).getNextStartedActivity());
		Idle.run(100);
		// Opening the conversation screen clears the tips_menu8 cache entry.
		assertNull(ACache.get(c).getAsString("tips_menu8"));
		// Makes ConversationActivity the top task, so the next push is treated as already seen:
		// the cache entry stays cleared and the grid tip stays invisible.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(c, ConversationActivity.class);
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		PushManager.getInstance().deliver(c, "消息".getBytes());
		Idle.run(100);
		assertNull(ACache.get(c).getAsString("tips_menu8"));
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(8, null, grid).findViewById(R.id.img_item_tips).getVisibility());
		AdapterView<?> list = list(a);
		assertEquals(2, list.getCount());
		// Conversation order is not fixed, so i is the row whose name matches the second contact
		// and 1 - i is the other row; if that contact is row 1, then i is 1 and row 0 must hold
		// the first message.
		int i = row(list, 0, R.id.name).equals("张妈妈") ? 0 : 1;
		// Each conversation row shows only its latest message, so the two sends to the same phone
		// show only the second one.
		assertEquals("下午三点", row(list, i, R.id.message));
		assertEquals("明天开会", row(list, 1 - i, R.id.message));
		// Clicking the row opens ChatActivity with that conversation's phone and username extras,
		// the same ones chat() passes.
		list.performItemClick(null, i, i);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("13800000003", open.getStringExtra("phone"));
		assertEquals("张妈妈", open.getStringExtra("username"));
	}

	private void chat(String phone, String name, String text) {
		// Starts a fresh ChatActivity for each message with the phone and username extras, then
		// sends once.
		send(start(ChatActivity.class, new Intent(c, ChatActivity.class).putExtra("phone", phone).putExtra("username", name)), text);
	}

	private static void send(Activity chat, String text) {
		type(chat, R.id.et_content, text);
		click(chat, R.id.btn_send);
	}

	private static AdapterView<?> list(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.listView);
	}

	private static String row(AdapterView<?> l, int i, int id) {
		// Builds the row with no convert view, so it reads what the adapter renders at position i,
		// not what is on screen.
		return text(l.getAdapter().getView(i, null, l).findViewById(id));
	}
}
