/*
 * Checks the pull-to-refresh and load-more rules of ZrcListView on a bare activity. setUp gives
 * the list a SimpleHeader, a SimpleFooter, listeners that count refresh and load-more starts, and
 * a two-item adapter, then lays it out at 480×800. Tests act through touch events and explicit
 * layout passes and read the two counters.
 */
package com.bramero.app.ui.widget.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: the rules the list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ZrcListViewTest {
	private ZrcListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ZrcListView(activity, null);
		list.setHeadable(new SimpleHeader(activity));
		list.setFootable(new SimpleFooter(activity));
		list.setOnRefreshStartListener(() -> refreshes++);
		list.setOnLoadMoreStartListener(() -> loads++);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		activity.setContentView(list);
		layout();
	}

	@Test
	public void loadMoreIsAskedOnceUntilAnsweredAndNeverAfterStop() {
		// Two passes after the start still count one request; after setLoadMoreSuccess the next
		// pass asks again; after stopLoadMore no pass asks.
		list.startLoadMore();
		layout();
		layout();
		assertEquals(1, loads);
		list.setLoadMoreSuccess();
		layout();
		assertEquals(2, loads);
		list.stopLoadMore();
		layout();
		assertEquals(2, loads);
	}

	@Test
	public void pullPastHeaderHeightStartsRefresh() {
		// A 30 px pull stays short of a refresh, while 200 px goes past it.
		pull(30);
		assertEquals(0, refreshes);
		pull(200);
		assertEquals(1, refreshes);
	}

	private void pull(int dy) {
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 10 + dy);
		touch(MotionEvent.ACTION_UP, 10 + dy);
		layout();
		// Runs work the list posted after the release.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float y) {
		// Every event is at x 100 and time 0 and is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	private void layout() {
		// measure and layout are called directly, so each call gives exactly one full pass at
		// 480×800.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
