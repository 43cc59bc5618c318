/*
 * Helpers the screen tests build on: starting activities, clicking and typing, and reading what a
 * screen shows, including list rows built from the adapters rather than taken from on-screen
 * children. The dialog helpers wait through Idle until a showing dialog matches. The list helpers
 * unwrap header adapters so indexes match the app's own data. The photo helpers copy a bundled
 * picture into the cache and answer the picker or preview with it. Most steps idle the main looper
 * after acting, so the screen's posted work has run before the caller reads anything.
 */
package com.bramero.app;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramero.app.ui.MainActivity;
import com.bramero.app.ui.photo.PhotoParameter;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.Backend;

/** Steps the screen tests share: start a screen, click and type, read texts and list rows, answer dialogs. */
public final class Screens {

	/**
	 * The path is relative, so tests must run with the project folder as the working directory.
	 * Each test photo is a byte copy of this file.
	 */
	private static final String PICTURE = "src/main/res/drawable/ic_default_user1.png";
	public static final String PRINCIPAL = "13800000001", TEACHER = "13800000002", PARENT = "13800000003";

	public static <T extends Activity> T start(Class<T> c) {
		// setup takes the activity through create, start and resume and makes it visible before it
		// is returned.
		return Robolectric.buildActivity(c).setup().get();
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** MainActivity as the splash starts it for the stored user: it logs in again, then to chat. */
	public static MainActivity autoLogin(String phone) throws InterruptedException {
		// The wait ends when the chat client reports this phone as its current user, or fails
		// after the ten-second limit in Idle.until.
		MainActivity m = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("autoLogin", true));
		Idle.until(() -> phone.equals(EMClient.getInstance().getCurrentUser()));
		return m;
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	public static void click(View v) {
		v.performClick();
		// Idling afterwards runs whatever the click posted, so the caller sees its effects at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The text is set directly: no key events are sent and the looper is not idled.
	 */
	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The first view showing this text, or null. */
	private static View find(View v, String text) {
		// The search is depth-first in child order and counts only exact whole-text matches.
		if (v instanceof TextView && text.equals(text(v))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Texts of the views, and of list rows through the lists' adapters. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) out.add(text(v));
		// An AdapterView's rows come from its adapter, so rows scrolled out of sight are included.
		// Its children are not visited a second time through the ViewGroup branch.
		if (v instanceof AdapterView) {
			for (View row : rows((AdapterView<?>) v)) out.addAll(texts(row));
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	public static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	public static boolean shows(View v, String text) {
		return texts(v).contains(text);
	}

	/** The rows of the list's own adapter (without its pull header and footer). */
	public static List<View> rows(AdapterView<?> l) {
		List<View> out = new ArrayList<>();
		// Unwrapping the HeaderViewListAdapter leaves out header and footer views, so index i
		// matches position i of the app's adapter.
		Adapter ad = l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
		// Each getView call gets a null convertView, so every row is a fresh view and not the one
		// on screen.
		for (int i = 0; ad != null && i < ad.getCount(); i++) out.add(ad.getView(i, null, l));
		return out;
	}

	public static List<View> rows(Activity a) {
		// The screen's list must have the id listview1.
		return rows((AdapterView<?>) a.findViewById(R.id.listview1));
	}

	public static View row(View root, int list, int i) {
		return rows((AdapterView<?>) root.findViewById(list)).get(i);
	}

	/** The text of view id in each row of the list. */
	public static List<String> column(View root, int list, int id) {
		List<String> out = new ArrayList<>();
		// Each row must hold a TextView with that id, or the text call throws.
		for (View row : rows((AdapterView<?>) root.findViewById(list))) out.add(text(row.findViewById(id)));
		return out;
	}

	public static List<String> column(Activity a, int id) {
		return column(a.getWindow().getDecorView(), R.id.listview1, id);
	}

	/** The list with a row showing this text, or null. */
	public static AdapterView<?> listOf(View v, String text) {
		if (v instanceof AdapterView) {
			for (View row : rows((AdapterView<?>) v))
				if (find(row, text) != null) return (AdapterView<?>) v;
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> l = listOf(((ViewGroup) v).getChildAt(i), text);
				if (l != null) return l;
			}
		return null;
	}

	/** Clicks the list row showing this text; the activity it started, if any. */
	public static Intent clickRow(Activity a, String text) {
		AdapterView<?> l = listOf(a.getWindow().getDecorView(), text);
		if (l == null) throw new AssertionError("no row " + text);
		List<View> rows = rows(l);
		// ListView positions count header views first. With one header, the row at index 2 is
		// clicked as position 3, while its id stays 2.
		int skip = l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0;
		for (int i = 0; i < rows.size(); i++)
			if (find(rows.get(i), text) != null) {
				// Only the first row showing the text is clicked.
				l.performItemClick(rows.get(i), i + skip, i);
				break;
			}
		shadowOf(Looper.getMainLooper()).idle();
		// This is null when the click started no activity. The intent is taken off the queue, so a
		// second call will not return it.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Whether the pull list has no page in flight that it asked for on reaching its end: it is laid out, and its end is out of
	 * sight or its footer says no page is left.
	 */
	public static boolean settled(ListView l) {
		// last includes the footer, because the ListView's count covers headers and footers. If
		// the footer is in sight, it must read 没有更多了 for the list to count as settled.
		int last = l.getCount() - 1;
		return !l.isLayoutRequested() && (l.getLastVisiblePosition() < last || l.getFooterViewsCount() == 0
				|| "没有更多了".equals(text(l.getAdapter().getView(last, null, l))));
	}

	/** The newest showing dialog with view id, or null. */
	public static Dialog shown(int id) {
		return newest(d -> d.findViewById(id) != null);
	}

	/** Waits for a showing dialog with view id; the newest. */
	public static Dialog dialog(int id) throws InterruptedException {
		return await(d -> d.findViewById(id) != null);
	}

	/** Waits for a showing dialog of this kind; the newest. */
	public static <T extends Dialog> T dialog(Class<T> kind) throws InterruptedException {
		return kind.cast(await(kind::isInstance));
	}

	private static Dialog await(Predicate<Dialog> which) throws InterruptedException {
		// A one-slot array lets the lambda hand out the dialog it matched, because the locals a
		// lambda captures must be effectively final.
		Dialog[] d = new Dialog[1];
		Idle.until(() -> (d[0] = newest(which)) != null);
		return d[0];
	}

	private static Dialog newest(Predicate<Dialog> which) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The scan walks from the end, so the most recently shown match wins. Dialogs in the list
		// that are no longer showing are skipped.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && which.test(shown.get(i))) return shown.get(i);
		return null;
	}

	/** The items of the newest sheet shown. */
	public static List<String> sheet() throws InterruptedException {
		// The sheet's items are all the texts under its lLayout_content view, in layout order.
		return texts(dialog(R.id.lLayout_content).findViewById(R.id.lLayout_content));
	}

	/** Waits until a showing dialog offers this item (sheets may load theirs), then clicks it. */
	public static void pick(String item) throws InterruptedException {
		// The item is searched for in the whole dialog window, and click idles the looper
		// afterwards.
		View sheet = await(d -> find(d.getWindow().getDecorView(), item) != null).getWindow().getDecorView();
		click(find(sheet, item));
	}

	/** A private field of the app's object. */
	public static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, so a field declared in a
			// superclass fails the test with an AssertionError.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the add tile of the screen's photo grid and answers the picker with pictures of these names. */
	public static void addPhotos(Activity p, String... names) throws IOException {
		((AdapterView<?>) p.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
		// Position 0 is taken as the add tile. The picker intent it started carries a
		// PhotoParameter, whose image list is extended and sent back as the RESULT_OK data.
		Intent picker = shadowOf(p).getNextStartedActivity();
		PhotoParameter picked = (PhotoParameter) picker.getSerializableExtra("extra_camerasdk_parameter");
		for (String name : names) picked.getImage_list().add(photo(name));
		// The screen receives the same parameter object it sent, now holding the added paths.
		shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));
	}

	/** Opens the first photo of the screen's grid and removes it in the preview. */
	private static void removeFirstPhoto(Activity p) {
		((AdapterView<?>) p.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
		// Here position 0 opens the preview of the first photo, so the grid must already hold
		// photos.
		Intent open = shadowOf(p).getNextStartedActivity();
		PhotoPreviewActivity v = start(PhotoPreviewActivity.class, open);
		// btn_right removes the shown photo. The preview's result intent is then handed to the
		// screen as if the preview had returned it.
		click(v, R.id.btn_right);
		shadowOf(p).receiveResult(open, Activity.RESULT_OK, shadowOf(v).getResultIntent());
	}

	/** A picture with this name in the app's cache dir, as the photo picker hands it back. */
	public static String photo(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// REPLACE_EXISTING lets the same name be reused across tests.
		Files.copy(Paths.get(PICTURE), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f.getPath();
	}

	/** The picture that photo(name) handed over is still as it was. */
	public static void assertPhotoUnchanged(String name) throws IOException {
		assertArrayEquals(Files.readAllBytes(Paths.get(PICTURE)),
				Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).toPath()));
	}

	/**
	 * Sends the publish form while the stand-in cannot save into table (a toast tells), checks the
	 * picked file named name is unchanged, then sends it again with the first photo removed.
	 */
	public static void resendWithoutFirstPhoto(Activity p, String table, String name) throws Exception {
		// The seed rows are kept so they can be put back after the failed send.
		JsonArray rows = Backend.table(table);
		Backend.db.add(table, new JsonObject());
		click(p, R.id.txt_right);
		// shownToastCount counts every toast since the test began, so this expects no earlier
		// toast in the same test.
		Idle.until(() -> ShadowToast.shownToastCount() == 1);
		Backend.db.add(table, rows);
		// This checks that the failed send left the picked file exactly as it was.
		assertPhotoUnchanged(name);

		removeFirstPhoto(p);
		click(p, R.id.txt_right);
		// The screen finishing marks a successful second send.
		Idle.until(p::isFinishing);
	}

	/** Scrolls the list until its last row shows. */
	public static void scrollToEnd(ListView l) {
		while (l.getLastVisiblePosition() < l.getCount() - 1) l.scrollListBy(l.getHeight());
	}
}
