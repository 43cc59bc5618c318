package com.bramero.app.ui.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The last row of a ZrcListView: tells whether more rows are loading or none are left. */
public class SimpleFooter extends TextView {

	public SimpleFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setHeight((int) (44 * getResources().getDisplayMetrics().density));
	}
}
