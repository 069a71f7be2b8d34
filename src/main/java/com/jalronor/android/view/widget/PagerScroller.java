/*
 * Scroller that ignores the duration passed to startScroll and always uses 500 ms, so a pager
 * using it takes the same time for every page switch, whatever the distance.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller put into the home ViewPager so every page switch takes the same fixed time.
 */
public class PagerScroller extends Scroller {

    private static final int PAGE_SWITCH_DURATION = 500;

    public PagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, PAGE_SWITCH_DURATION);
    }
}
