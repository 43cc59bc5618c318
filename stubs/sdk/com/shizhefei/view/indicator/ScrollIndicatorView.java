// Stand-in for shizhefei ViewPagerIndicator's ScrollIndicatorView: a horizontally scrolling row of tabs with a bar under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

	private final FixedIndicatorView tabs;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new FixedIndicatorView(context, null);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ScrollBar scrollBar) {
		tabs.scrollBar = scrollBar;
		tabs.invalidate();
	}

	/** true: the tabs share the width of the view. */
	public void setSplitAuto(boolean splitAuto) {
		tabs.split = splitAuto;
		setFillViewport(splitAuto);
	}

	@Override
	public void setTabs(IndicatorViewPager pager) {
		tabs.setTabs(pager);
	}

	@Override
	public void setCurrentItem(int item) {
		tabs.setCurrentItem(item);
		View tab = tabs.getChildAt(item);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
