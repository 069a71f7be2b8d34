/*
 * A ListView whose vertical overscroll limit comes from the row height set with setItemHeight.
 * initStyle sets up single choice with no dividers, no scroll bar and overscroll always on, and
 * setCurrentPosition checks one row.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of fixed-height rows that overscrolls by half a row at its ends and marks one row as the
 * current one.
 */
public class BounceListView extends ListView {

    private int itemHeight = 0;

    public BounceListView(Context context) {
        super(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call once after construction; overscroll is enabled here so the limit in overScrollBy takes
     * effect.
     */
    public final void initStyle() {
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(null);
        setDividerHeight(0);
        setCacheColorHint(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public final void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Checks the row at position, e.g. the chosen season or filter value.
     */
    public final void setCurrentPosition(int position) {
        // Positions outside 0 to getCount() minus 1 are ignored, so calling this on an empty list
        // does nothing.
        if (position >= 0 && position < getCount())
            setItemChecked(position, true);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        // Only the vertical limit is replaced. Example: itemHeight 80 allows 40 pixels of
        // overscroll; before setItemHeight the limit is 0.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, itemHeight / 2, isTouchEvent);
    }
}
