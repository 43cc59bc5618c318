// Stand-in for shizhefei ViewPagerIndicator's Indicator: a view that shows one tab per page.
package com.shizhefei.view.indicator;

public interface Indicator {

	/** Shows the tabs of the pager's adapter, reusing the tab views it holds; a tap selects that page. */
	void setTabs(IndicatorViewPager pager);

	/** Marks the tab of the item as selected and the others as not. */
	void setCurrentItem(int item);
}
