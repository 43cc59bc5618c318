package com.bramero.app.ui.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The pull-down header of a ZrcListView: one line telling the refresh state. */
public class SimpleHeader extends TextView {

	public SimpleHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setHeight((int) (50 * getResources().getDisplayMetrics().density));
	}
}
