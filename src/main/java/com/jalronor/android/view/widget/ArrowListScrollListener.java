/*
 * A scroll listener that makes the list view update its arrows when the list scrolls.
 */
package com.jalronor.android.view.widget;

import android.widget.AbsListView;

/**
 * Updates MRArrowListView's arrows when the list scrolls.
 */
final class ArrowListScrollListener implements AbsListView.OnScrollListener {
    final MRArrowListView view;

    ArrowListScrollListener(MRArrowListView view) {
        this.view = view;
    }

    @Override
    public final void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll callbacks come in bursts; restarting the 200 ms post means a single update once
        // scrolling settles.
        view.removeCallbacks(view.updateArrowsTask);
        view.postDelayed(view.updateArrowsTask, 200);
    }

    @Override
    public final void onScrollStateChanged(AbsListView list, int scrollState) {
    }
}
