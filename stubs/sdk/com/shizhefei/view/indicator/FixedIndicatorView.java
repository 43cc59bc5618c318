// Stand-in for shizhefei ViewPagerIndicator's FixedIndicatorView: a row of tabs (bottom tabs, guide dots).
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

	/** Tabs share the width equally; otherwise a tab keeps the layout it was inflated with. */
	boolean split;
	ScrollBar scrollBar;
	private int current;

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void setTabs(final IndicatorViewPager pager) {
		int count = pager.adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View tab = pager.adapter.getViewForTab(i, old, this);
			if (tab != old) {
				if (old != null) {
					removeViewAt(i);
				}
				LayoutParams lp = split || tab.getLayoutParams() == null ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
						: generateLayoutParams(tab.getLayoutParams());
				addView(tab, i, lp);
			}
			final int item = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(item, false);
				}
			});
		}
		while (getChildCount() > count) {
			removeViewAt(count);
		}
		setCurrentItem(pager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		current = item;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(current);
		if (scrollBar != null && tab != null) {
			scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), tab.getBottom());
		}
	}
}
