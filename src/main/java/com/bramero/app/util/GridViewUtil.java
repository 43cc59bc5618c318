/*
 * Sets a GridView's height to the sum of its row heights and spacings, so a parent that scrolls
 * can show every row.
 */
package com.bramero.app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/** Sizes a GridView that sits in a ScrollView or a list row so that it shows all its rows. */
public class GridViewUtil {

	public static void setHeight(GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		int height = 0;
		// Only the first item of each row is measured. With 7 items in 3 columns, i takes 0, 3 and
		// 6, which gives three row heights and two vertical spacings.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			// A spec of 0 is UNSPECIFIED, so each item reports the height it wants.
			item.measure(0, 0);
			height += item.getMeasuredHeight() + (i > 0 ? gridView.getVerticalSpacing() : 0);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}
}
