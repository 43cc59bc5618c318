/*
 * Drives the video screens under Robolectric: the camera list, the live view, and the camera,
 * opening-hours and recorder settings. Each test starts from Session.backend() with empty player
 * counts. It logs in as the principal or a parent and edits backend rows to set up a case. It then
 * starts screens and waits on their views, toasts or backend rows. Streams are measured through
 * IPlaySDK.received: each stream the platform stub opens sends three 1024-byte blocks, so
 * decoded() rises by 3072 per opened stream. Screens started apart are not linked, so their
 * results are handed back by hand with receiveResult.
 */
package com.bramero.app.ui;

import static com.bramero.app.Screens.PARENT;
import static com.bramero.app.Screens.PRINCIPAL;
import static com.bramero.app.Screens.click;
import static com.bramero.app.Screens.clickRow;
import static com.bramero.app.Screens.dialog;
import static com.bramero.app.Screens.field;
import static com.bramero.app.Screens.photo;
import static com.bramero.app.Screens.start;
import static com.bramero.app.Screens.text;
import static com.bramero.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramero.app.BaseApplication;
import com.bramero.app.Idle;
import com.bramero.app.R;
import com.bramero.app.Screens;
import com.bramero.app.Session;
import com.bramero.app.model.BbtVideoList;
import com.bramero.app.ui.widget.SwitchView;
import com.company.PlaySDK.IPlaySDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Issue 12: food-safety video (camera list, live view, camera, hours and recorder settings). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Prefix that every uploaded picture's address carries here; tests know an upload finished
	 * once a vpic starts with it.
	 */
	private static final String CDN = "http://cdn.kindergarten.example/";

	@Before
	public void setUp() throws Exception {
		Session.backend();
		// received is static in the player stub, so without clearing it the bytes of earlier tests
		// would add to decoded() and the exact totals below would miss.
		IPlaySDK.received.clear();
	}

	@Test
	public void listRegistersChannelsShowsStatesAndOpensOpenCamera() throws Exception {
		// Camera 2 gets an empty span, so it is refused whatever the clock says.
		spans("2", "24:00", "24:00");
		// A fourth camera with vmark '0', so the list has a row in that state too.
		add("videos", "{id:'4',kid:'1',cid:'c4',vname:'厨房',vpic:'',vmark:'0',vclass:''}");
		VideoListActivity a = list(PRINCIPAL);
		// Each row reads as name plus state, in list order: one camera online and three refused,
		// each for a different reason.
		assertEquals(Arrays.asList("大门 在线", "大一班教室 不在开放时间段", "操场 已过期", "厨房 未开放"), rows(a));
		assertEquals("阳光幼儿园录像机", text(a, R.id.txt_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_right).getVisibility());
		// Listing is expected to write the recorder's serial and channel count back onto its
		// videodevices row, while adding no rows to videos.
		JsonObject device = Backend.find("videodevices", "id", "1");
		assertEquals("NVR20160001", device.get("serial").getAsString());
		assertEquals("3", device.get("count").getAsString());
		assertEquals(4, Backend.table("videos").size());

		// Only the online camera opens the live view; the intent carries the chosen camera and the
		// whole list of four.
		Intent play = clickRow(a, "大门");
		assertEquals(VideoPlaySimpleActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1000001$1$0$0", ((BbtVideoList) play.getSerializableExtra("bbtVideo")).getCid());
		assertEquals(4, ((List<?>) play.getSerializableExtra("videoList")).size());
		// Each refused row pairs a name with the toast its click must raise.
		String[][] refused = {{"大一班教室", "该摄像头不在开放时间段"}, {"操场", "已过期，请续费"}, {"厨房", "该摄像头不在线"}};
		for (String[] r : refused) {
			// A refused click starts no screen, which clickRow reports as null.
			assertNull(clickRow(a, r[0]));
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void noRecorderShowsTheEmptyViewAndItsRetryLoadsOnceOneIsAdded() throws Exception {
		// The recorder row for kid 1 is taken out before login, so the first load finds no device.
		JsonObject recorder = Backend.find("videodevices", "kid", "1");
		Backend.table("videodevices").remove(recorder);
		Session.login(PRINCIPAL);
		VideoListActivity a = start(VideoListActivity.class);
		Idle.until(() -> a.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
		assertEquals("暂无摄像头设备", ShadowToast.getTextOfLatestToast());
		// The same object goes back into the table, so the retry button's reload finds the
		// recorder and its three cameras.
		Backend.table("videodevices").add(recorder);
		click(a, R.id.layout_no_data_btn);
		Idle.until(() -> rows(a).size() == 3);
	}

	@Test
	public void parentListsOwnClassAndCommonCamerasOnly() throws Exception {
		// An open camera (vmark '1') tied to class 小二班 must not reach this parent's list, which
		// keeps its three rows.
		add("videos", "{id:'4',kid:'1',cid:'c4',vname:'小二班教室',vpic:'',vmark:'1',vclass:'小二班'}");
		VideoListActivity a = list(PARENT);
		assertEquals(3, rows(a).size());
		assertFalse(rows(a).toString().contains("小二班教室"));
	}

	@Test
	public void parentLiveViewStreamsInsideHoursAndRefusesOutside() throws Exception {
		// Cameras 1 and 2 are open all day, so streaming starts whatever the clock says.
		spans("1", "00:00", "24:00");
		spans("2", "00:00", "24:00");
		VideoListActivity a = list(PARENT);
		VideoPlaySimpleActivity v = start(VideoPlaySimpleActivity.class, clickRow(a, "大门"));
		// One opened stream is 3 × 1024 = 3072 bytes, and the spinner must be gone by then.
		Idle.until(() -> decoded() == 3072 && v.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("大门", text(v, R.id.txt_title));
		View tip = v.findViewById(R.id.TextViewNotice);
		Idle.until(() -> Boolean.TRUE.equals(field(tip, "scrolling")));
		assertEquals("视频仅供家长了解孩子在园情况，请勿录制传播", field(tip, "text"));

		// Switching quality reopens the stream, adding a second 3072 for 6144.
		click(v, R.id.realplay_quality_btn);
		Idle.until(() -> decoded() == 6144);
		// Camera 2 is closed again before the fling, so moving on to it must be refused.
		spans("2", "24:00", "24:00");
		// A leftward drag from x 400 to 100 asks for the next camera.
		fling(v, 400, 100);
		Idle.until(() -> "不在开放时间段".equals(ShadowToast.getTextOfLatestToast()));
		// After a further Idle.run(300) the total still stands at 6144, so the refused switch
		// opened no stream.
		Idle.run(300);
		assertEquals(6144, decoded());
		// A drag the other way is not refused and opens a third stream, for 9216.
		fling(v, 100, 400);
		Idle.until(() -> decoded() == 9216);
	}

	@Test
	public void leavingBeforeTheStreamAnswersClosesIt() throws Exception {
		spans("1", "00:00", "24:00");
		VideoListActivity a = list(PARENT);
		// The controller is kept so the screen can be paused and stopped at once, before its
		// stream's data is awaited.
		ActivityController<VideoPlaySimpleActivity> v = Robolectric.buildActivity(VideoPlaySimpleActivity.class, clickRow(a, "大门")).setup();
		v.pause().stop();
		// The stub still sends its three blocks, so 3072 arrives; what matters is that bPreview is
		// false once the screen has stopped.
		Idle.until(() -> decoded() == 3072);
		assertFalse((Boolean) field(v.get(), "bPreview"));
	}

	@Test
	public void principalLiveViewSnapshotFlingQualityAndPlayStop() throws Exception {
		// Cameras 2 and 3 already have pictures, so only camera 1, with an empty vpic, is waited
		// on below.
		for (String id : new String[] {"2", "3"}) Backend.find("videos", "id", id).addProperty("vpic", CDN + "p" + id + ".jpg");
		VideoListActivity a = list(PRINCIPAL);
		VideoPlaySimpleActivity v = start(VideoPlaySimpleActivity.class, clickRow(a, "大门"));
		Idle.until(() -> decoded() == 3072);
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_right).getVisibility());
		// Camera 1's picture must be uploaded while its live view runs and
		// BaseApplication.isVideofresh raised; a new list opened afterwards must still load its
		// rows.
		Idle.until(() -> Backend.find("videos", "id", "1").get("vpic").getAsString().startsWith(CDN) && BaseApplication.isVideofresh);
		VideoListActivity again = start(VideoListActivity.class);
		Idle.until(() -> !Screens.rows(again).isEmpty());

		// The recorder's tip is set before the next stream opens, so that stream's notice must
		// show it.
		Backend.find("videodevices", "id", "1").addProperty("tip", "教室今日已消毒");
		// Camera 1's row is deleted while its live view runs; the fling below must still reach the
		// second camera.
		Backend.table("videos").remove(Backend.find("videos", "id", "1"));
		fling(v, 400, 100);
		assertEquals("切换至下一个摄像头", ShadowToast.getTextOfLatestToast());
		assertEquals("大一班教室", text(v, R.id.txt_title));
		// Second stream: 6144.
		Idle.until(() -> decoded() == 6144 && "教室今日已消毒".equals(field(v.findViewById(R.id.TextViewNotice), "text")));
		click(v, R.id.realplay_quality_btn);
		// The label changes at once; the reopened stream makes 9216.
		assertEquals("清晰", text(v, R.id.realplay_quality_btn));
		Idle.until(() -> decoded() == 9216);
		// Play toggles: off drops bPreview at once, and on again opens a fourth stream, 4 × 3072 =
		// 12288.
		click(v, R.id.realplay_play_btn);
		assertFalse((Boolean) field(v, "bPreview"));
		click(v, R.id.realplay_play_btn);
		Idle.until(() -> decoded() == 12288 && (Boolean) field(v, "bPreview"));
		// Enlarging hides the top bar; back then restores it rather than leaving the screen.
		click(v, R.id.realplay_enlarge_btn);
		assertEquals(View.GONE, v.findViewById(R.id.topbar).getVisibility());
		click(v, R.id.btn_back);
		assertEquals(View.VISIBLE, v.findViewById(R.id.topbar).getVisibility());
		// From the second of three cameras, one fling reaches the third and the next is refused at
		// the end of the list.
		fling(v, 400, 100);
		assertEquals("切换至下一个摄像头", ShadowToast.getTextOfLatestToast());
		fling(v, 400, 100);
		assertEquals("已经是最后一个摄像头了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraSettingsRenamePictureSwitchSavedAndHandedBack() throws Exception {
		Session.login(PRINCIPAL);
		// Built by hand with the extras the setting screen reads; vmark '1' must show the open
		// switch as on.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoPlaySettingActivity.class)
				.putExtra("id", "1").putExtra("vname", "大门").putExtra("vpic", "").putExtra("vmark", "1");
		VideoPlaySettingActivity s = start(VideoPlaySettingActivity.class, start);
		JsonObject row = Backend.find("videos", "id", "1");
		assertTrue(((SwitchView) s.findViewById(R.id.switch_isopen)).isOpened());

		click(s, R.id.rl_vname);
		// The rename goes through a separate input screen; its result is fed back by hand, with
		// the new name under newname.
		Intent input = shadowOf(s).getNextStartedActivity();
		assertEquals("通道名称", input.getStringExtra("title"));
		shadowOf(s).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("newname", "校门"));
		// The new name must reach both the videos row and the screen's label.
		Idle.until(() -> "校门".equals(row.get("vname").getAsString()));
		assertEquals("校门", text(s, R.id.tv_vname));

		// Each toggle saves at once: off writes vmark '0', and on writes '1'.
		click(s, R.id.switch_isopen);
		Idle.until(() -> "0".equals(row.get("vmark").getAsString()));
		click(s, R.id.switch_isopen);
		Idle.until(() -> "1".equals(row.get("vmark").getAsString()));

		click(s, R.id.rl_vpic);
		Intent picker = shadowOf(s).getNextStartedActivity();
		// The picked picture's path comes back under path; its upload must set vpic to an address
		// under CDN.
		shadowOf(s).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", photo("gate.png")));
		Idle.until(() -> row.get("vpic").getAsString().startsWith(CDN));

		// The left button closes with RESULT_OK and hands back the name, vmark and picture address
		// as extras.
		click(s, R.id.btn_left);
		Intent back = shadowOf(s).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals(Arrays.asList("校门", "1", row.get("vpic").getAsString()),
				Arrays.asList(back.getStringExtra("vname"), back.getStringExtra("vmark"), back.getStringExtra("vpic")));
	}

	@Test
	public void openingHoursLoadPickSaveAndUnsetTimeRefused() throws Exception {
		Session.login(PRINCIPAL);
		// Camera 2's stored hours load as 08:00–12:00 and 14:00–17:00.
		VideoSettingTimeActivity t = hours("2");
		Idle.until(() -> "08:00".equals(text(t, R.id.txt_spantime_am_start)));
		assertEquals(Arrays.asList("12:00", "14:00", "17:00"), Arrays.asList(text(t, R.id.txt_spantime_am_end),
				text(t, R.id.txt_spantime_pm_start), text(t, R.id.txt_spantime_pm_end)));
		// The start time is set through the TimePickerDialog the row opens and is shown
		// zero-padded: 7 and 30 give 07:30.
		click(t, R.id.rl_spantime_am_start);
		TimePickerDialog picker = dialog(TimePickerDialog.class);
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:30", text(t, R.id.txt_spantime_am_start));
		// One click on the week switch before saving leaves mark '1' in the saved row.
		click(t, R.id.switch_isweek);
		click(t, R.id.btn_save);
		// Saving finishes the screen and stores the picked morning start beside the loaded morning
		// end.
		Idle.until(t::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = Backend.where("videotimes", o -> "2".equals(o.get("vid").getAsString())).get(0);
		assertEquals("07:30 12:00 1", saved.get("amtimestart").getAsString() + " " + saved.get("amtimeend").getAsString()
				+ " " + saved.get("mark").getAsString());

		// Camera 1 loads with a morning end of 23:59, yet saving it is refused with a toast and
		// the screen stays open.
		VideoSettingTimeActivity gate = hours("1");
		Idle.until(() -> "23:59".equals(text(gate, R.id.txt_spantime_am_end)));
		click(gate, R.id.btn_save);
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		assertFalse(gate.isFinishing());
	}

	@Test
	public void recorderRenameRetitlesCameraList() throws Exception {
		VideoListActivity a = list(PRINCIPAL);
		// The list's right button opens the recorder settings, which are started here from the
		// captured intent.
		click(a, R.id.btn_right);
		Intent setting = shadowOf(a).getNextStartedActivity();
		VideoDeviceSettingActivity d = start(VideoDeviceSettingActivity.class, setting);
		assertEquals("阳光幼儿园录像机", text(d, R.id.tv_dname));

		click(d, R.id.rl_dname);
		Intent edit = shadowOf(d).getNextStartedActivity();
		VideoSettingInputActivity in = start(VideoSettingInputActivity.class, edit);
		// An empty name is refused with a toast and the input screen stays open; a real name
		// closes it.
		type(in, R.id.et_username, "");
		click(in, R.id.txt_right);
		assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
		type(in, R.id.et_username, "一号录像机");
		click(in, R.id.txt_right);
		assertTrue(in.isFinishing());

		// Results pass up by hand: the input goes to the recorder settings, which save dname; the
		// recorder settings then go to the list, which retitles.
		shadowOf(d).receiveResult(edit, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		Idle.until(() -> shadowOf(d).getResultIntent() != null);
		assertEquals("一号录像机", Backend.find("videodevices", "id", "1").get("dname").getAsString());
		shadowOf(a).receiveResult(setting, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("一号录像机", text(a, R.id.txt_title));
	}

	/**
	 * Logs in by phone and waits until the list shows at least one row.
	 */
	private static VideoListActivity list(String phone) throws Exception {
		Session.login(phone);
		VideoListActivity a = start(VideoListActivity.class);
		Idle.until(() -> !Screens.rows(a).isEmpty());
		return a;
	}

	private static VideoSettingTimeActivity hours(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoSettingTimeActivity.class).putExtra("id", id);
		return start(VideoSettingTimeActivity.class, i);
	}

	/** Each row as "name state". */
	private static List<String> rows(VideoListActivity a) {
		List<String> out = new ArrayList<>();
		// Joins the title and state text of each row with a space, e.g. "大门 在线".
		for (View row : Screens.rows(a)) out.add(text(row.findViewById(R.id.txt_title)) + " " + text(row.findViewById(R.id.txt_mark)));
		return out;
	}

	private static void fling(Activity a, float from, float to) {
		// Down, move and up share one down time, sit 10 ms apart and stay at y 100, so only x
		// changes; 400 to 100 drags left and 100 to 400 drags right.
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 100, 0));
		// Runs the main looper's queued work, so the switch and its toast are in place when fling
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Bytes of stream data the decoder stand-in took in. */
	private static int decoded() {
		// Summed over all ports, so the total does not depend on which port each stream got.
		int sum = 0;
		for (int n : IPlaySDK.received.values()) sum += n;
		return sum;
	}

	/** The camera's own spans: am from-to ("24:00" is the day's end, so any time of day falls in or out alike), no afternoon, weekends too. */
	private static void spans(String vid, String from, String to) {
		// The first row found for the camera is removed first, so the new span replaces it.
		Backend.table("videotimes").remove(Backend.find("videotimes", "vid", vid));
		add("videotimes", "{vid:'" + vid + "',kid:'1',amtimestart:'" + from + "',amtimeend:'" + to + "',pmtimestart:'',pmtimeend:'',mark:'1'}");
	}

	private static void add(String table, String json) {
		// Gson reads the single-quoted JSON with unquoted keys used here leniently.
		Backend.table(table).add(new Gson().fromJson(json, JsonObject.class));
	}
}
