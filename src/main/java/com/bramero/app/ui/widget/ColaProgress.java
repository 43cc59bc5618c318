package com.bramero.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bramero.app.R;

/**
 * Loading dialog with a spinner and a message.
 */
public class ColaProgress extends Dialog {

	public ColaProgress(Context context) {
		super(context, R.style.ColaProgress);
		setContentView(R.layout.layout_colaprogress);
	}

	public static ColaProgress show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, OnCancelListener cancelListener) {
		ColaProgress dialog = new ColaProgress(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	public void setMessage(CharSequence message) {
		((TextView) findViewById(R.id.message)).setText(message);
	}
}
