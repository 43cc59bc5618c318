/*
 * Sets a ListView's height to the sum of its rows and dividers, so a parent that scrolls can show
 * every row.
 */
package com.bramero.app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Sizes a ListView that sits in a ScrollView so that it shows all its rows. */
public class ListViewUtil {

	public static void setHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			// Dividers go only between rows: three rows 100 high with a divider of 2 give 304.
			height += item.getMeasuredHeight() + (i > 0 ? listView.getDividerHeight() : 0);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
