/*
 * Callbacks for the range of items on screen, the end of a scroll and changes of scroll state.
 */
package com.jalronor.android.view.widget;

import android.widget.AbsListView;

/**
 * Told by a grid which items are on screen, so an adapter loads images only for those.
 */
public interface ListScrollCallback {
    void onRangeChanged(int first, int last);

    void onScrollEnd();

    void onScrollState(AbsListView view, int state);
}
