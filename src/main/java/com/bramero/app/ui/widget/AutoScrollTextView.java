package com.bramero.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/** A one-line notice that runs sideways across the screen while scrolling is on. */
public class AutoScrollTextView extends TextView {
	private String text = "";
	private float textWidth;
	private float screenWidth;
	private float step;
	private boolean scrolling;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initScrollTextView(WindowManager windowManager, String text) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		this.text = text;
		textWidth = getPaint().measureText(text);
		step = 0;
	}

	public void starScroll() {
		scrolling = true;
		invalidate();
	}

	public void stopScroll() {
		scrolling = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		canvas.drawText(text, screenWidth - step, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
		if (scrolling) {
			step = (step + 2) % (screenWidth + textWidth);
			invalidate();
		}
	}
}
