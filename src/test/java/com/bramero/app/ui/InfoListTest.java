/*
 * Checks the list screens for school items, recipes and homework, and the publish screens they
 * open, against rows in the backend's intro table. Each test seeds or reads Backend rows, logs in
 * as a role from Screens and waits on the rendered columns with Idle.until. After a publish screen
 * finishes, the test hands its result back to the list with receiveResult so that the list
 * reloads.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.PARENT;
import static com.bramero.app.Screens.PRINCIPAL;
import static com.bramero.app.Screens.TEACHER;
import static com.bramero.app.Screens.addPhotos;
import static com.bramero.app.Screens.assertPhotoUnchanged;
import static com.bramero.app.Screens.resendWithoutFirstPhoto;
import static com.bramero.app.Screens.click;
import static com.bramero.app.Screens.column;
import static com.bramero.app.Screens.dialog;
import static com.bramero.app.Screens.pick;
import static com.bramero.app.Screens.scrollToEnd;
import static com.bramero.app.Screens.settled;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.text;
import static com.bramero.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Session;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

/** Issue 8: lists of the school's items (school, recipes, homework) and publishing recipes and homework. */
@RunWith(RobolectricTestRunner.class)
public class InfoListTest {

	@Before
	public void setUp() throws Exception {
		Session.backend();
	}

	@Test
	public void schoolItemsPagedNewestFirstPrincipalAdds() throws Exception {
		// Adds ten copies of item 5 with ids 101 to 110 and numbered titles; with the two existing
		// items, the list spans two pages of ten.
		for (int i = 1; i <= 10; i++) {
			JsonObject o = Backend.find("intro", "id", "5").deepCopy();
			o.addProperty("id", String.valueOf(100 + i));
			o.addProperty("title", "动态" + i);
			Backend.table("intro").add(o);
		}
		Session.login(PRINCIPAL);
		InfoListAllActivity a = start(InfoListAllActivity.class, new Intent().putExtra("ctitle", "园所动态"));
		Idle.until(() -> column(a, R.id.txt_title).size() == 10);
		// Newest first: the last copy added heads page one, and scrolling to the end loads the
		// remaining two as rows 10 and 11.
		assertEquals("动态10", column(a, R.id.txt_title).get(0));
		ListView lv = (ListView) a.findViewById(R.id.listview1);
		scrollToEnd(lv);
		Idle.until(() -> column(a, R.id.txt_title).size() == 12);
		assertEquals(Arrays.asList("家长开放日", "春季运动会"), column(a, R.id.txt_title).subList(10, 12));

		click(a, R.id.btn_right);
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoPublishAllActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("园所动态", add.getStringExtra("ctitle"));

		Session.login(PARENT);
		InfoListAllActivity p = start(InfoListAllActivity.class, new Intent().putExtra("ctitle", "园所简介"));
		Idle.until(() -> column(p, R.id.txt_title).equals(Arrays.asList("阳光幼儿园简介")));
		// A parent viewing the list gets no add button.
		assertEquals(View.GONE, p.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void recipesNewestAsHeaderAndPublishDay() throws Exception {
		Session.login(PRINCIPAL);
		InfoListFoodActivity l = start(InfoListFoodActivity.class, new Intent().putExtra("ctitle", "天天食谱"));
		// Recipe titles are dates written without zero padding, newest first.
		Idle.until(() -> column(l, R.id.txt_title).equals(Arrays.asList("2024-5-9", "2024-5-8")));
		// The screen turns the stored form checked below, with label:dish pairs separated by
		// semicolons, into one meal per line with two spaces after each label.
		assertEquals("早餐  豆浆 包子\n中餐  米饭 鸡腿\n晚餐  小米粥", column(l, R.id.txt_status_content).get(0));

		click(l, R.id.btn_right);
		Intent start = shadowOf(l).getNextStartedActivity();
		InfoPublishFoodActivity p = start(InfoPublishFoodActivity.class, start);
		click(p, R.id.txt_title_publish);
		DatePickerDialog date = dialog(DatePickerDialog.class);
		// DatePickerDialog months count from 0, so updateDate(2024, 4, 10) picks the tenth day of
		// the fifth month; the stored title writes that month as 5.
		date.updateDate(2024, 4, 10);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		type(p, R.id.txt_content1_publish, "鸡蛋");
		type(p, R.id.txt_content2_publish, "米饭");
		type(p, R.id.txt_content3_publish, "面条");
		click(p, R.id.txt_right);
		Idle.until(p::isFinishing);
		assertEquals("早餐:鸡蛋;中餐:米饭;晚餐:面条", Backend.find("intro", "title", "2024-5-10").get("content").getAsString());
		shadowOf(l).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		Idle.until(() -> column(l, R.id.txt_title).get(0).equals("2024-5-10"));
		assertEquals("早餐  鸡蛋\n中餐  米饭\n晚餐  面条", column(l, R.id.txt_status_content).get(0));
	}

	@Test
	public void recipeResentAfterAFailedPostLeavesOutRemovedPhotos() throws Exception {
		Session.login(PRINCIPAL);
		InfoPublishFoodActivity p = start(InfoPublishFoodActivity.class, new Intent().putExtra("ctitle", "天天食谱"));
		click(p, R.id.txt_title_publish);
		DatePickerDialog date = dialog(DatePickerDialog.class);
		date.updateDate(2024, 4, 11);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		type(p, R.id.txt_content1_publish, "牛奶");
		addPhotos(p, "r.png");
		// After the helper's failed post and its resend without r.png, the stored recipe must hold
		// an empty photo list.
		resendWithoutFirstPhoto(p, "intro", "r.png");
		assertEquals(0, Backend.find("intro", "title", "2024-5-11").getAsJsonArray("photos").size());
	}

	@Test
	public void homeworkByClassAndTeacherPublishes() throws Exception {
		Session.login(PRINCIPAL);
		InfoListClassActivity a = start(InfoListClassActivity.class, new Intent().putExtra("ctitle", "作业通知"));
		// settled waits until the list stops changing once three rows show, before the class
		// filter is applied.
		Idle.until(() -> column(a, R.id.txt_title).size() == 3 && settled((ListView) a.findViewById(R.id.listview1)));
		click(a, R.id.txt_title);
		// Choosing a class from the title's picker reloads the list with that class's homework and
		// puts the class name before the screen title.
		pick("小二班");
		Idle.until(() -> column(a, R.id.txt_title).equals(Arrays.asList("画一幅春天")));
		assertEquals("小二班 作业通知", text(a, R.id.txt_title));

		Session.login(TEACHER);
		InfoListClassActivity t = start(InfoListClassActivity.class, new Intent().putExtra("ctitle", "作业通知"));
		Idle.until(() -> column(t, R.id.txt_title).equals(Arrays.asList("手工作业", "阅读绘本")));
		click(t, R.id.btn_right);
		Intent start = shadowOf(t).getNextStartedActivity();
		InfoPublishClassActivity p = start(InfoPublishClassActivity.class, start);
		// A teacher publishes to their own class, which is shown prefilled; the row is stored with
		// that pubclass and mark 0, the value the principal's review list shows as awaiting
		// review.
		assertEquals("大一班", text(p, R.id.txt_pubuser_publish));
		type(p, R.id.txt_title_publish, "种豆芽");
		type(p, R.id.txt_content_publish, "观察豆芽的生长。");
		addPhotos(p, "h.png");
		click(p, R.id.txt_right);
		Idle.until(p::isFinishing);
		// The local file h.png must not be altered by the upload.
		assertPhotoUnchanged("h.png");
		JsonObject row = Backend.find("intro", "title", "种豆芽");
		assertEquals("大一班", row.get("pubclass").getAsString());
		assertEquals("0", row.get("mark").getAsString());
		shadowOf(t).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		Idle.until(() -> column(t, R.id.txt_title).get(0).equals("种豆芽"));
	}
}
