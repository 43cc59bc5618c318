package com.bramero.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two-state switch. A tap asks the listener (toggleToOn / toggleToOff), which decides by calling
 * setOpened; without a listener the tap flips it.
 */
public class SwitchView extends View {

	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean opened;
	private OnStateChangedListener listener;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthSpec), resolveSize((int) (32 * density), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(opened ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(opened ? getWidth() - r : r, r, r - 2, paint);
	}

	@Override
	public boolean performClick() {
		if (listener == null) {
			setOpened(!opened);
		} else if (opened) {
			listener.toggleToOff(this);
		} else {
			listener.toggleToOn(this);
		}
		return super.performClick();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	public boolean isOpened() {
		return opened;
	}
}
