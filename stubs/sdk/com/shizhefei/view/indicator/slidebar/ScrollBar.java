// Stand-in for shizhefei ViewPagerIndicator's ScrollBar: what an indicator draws under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

	void draw(Canvas canvas, int left, int right, int bottom);
}
