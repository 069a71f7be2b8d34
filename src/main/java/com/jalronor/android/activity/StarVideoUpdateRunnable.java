/*
 * Applies a page of star videos from the video request to the star info grid, then ends the
 * loading state.
 */
package com.jalronor.android.activity;

import java.util.ArrayList;

final class StarVideoUpdateRunnable implements Runnable {
    final StarInfoActivity activity;
    final ArrayList list;

    StarVideoUpdateRunnable(StarInfoActivity act, ArrayList items) {
        this.activity = act;
        this.list = items;
    }

    /**
     * Applies one page of star videos. pageNumber is the page argument of the video request and
     * grows by one for each page that brought items.
     */
    public final void run() {
        // isBottom stays false without a grid, which sends a later page to the branch that only
        // updates the visible range.
        boolean isBottom = false;
        if (this.activity.adapter != null) {
            // First page replaces the items. showEmptyMessage gets true when the page is empty.
            if (this.activity.pageNumber == 1) {
                if (this.list == null || this.list.size() <= 0) {
                    StarInfoActivity.showEmptyMessage(this.activity, true);
                } else {
                    StarInfoActivity.showEmptyMessage(this.activity, false);
                    if (this.activity.gridView != null) {
                        this.activity.gridView.setSelection(0);
                        // Example: with 4 columns, the adapter is told positions 0 to 7 changed,
                        // the first two rows, after the selection jumps back to the top.
                        this.activity.adapter.onRangeChanged(0, (this.activity.gridView.getNumColumns() * 2) - 1);
                    }
                }
                this.activity.adapter.setList(this.list);
            } else {
                if (this.activity.gridView != null) {
                    isBottom = this.activity.gridView.isLastItemVisible();
                }
                // Only when the last item is visible, the page has items and the loading view
                // still shows does the grid move its selection into the new page and call
                // loadNextPage; otherwise the adapter gets the visible range.
                if (!(this.activity.gridView == null || !isBottom || this.list == null || this.list.size() <= 0 || !this.activity.isLoadingShowing())) {
                    this.activity.gridView.selectNextPage(this.list);
                    this.activity.gridView.loadNextPage();
                } else if (this.activity.gridView != null) {
                    this.activity.adapter.onRangeChanged(this.activity.gridView.getFirstVisiblePosition(), this.activity.gridView.getLastVisiblePosition());
                }
                // appendList runs for every later page, whichever branch ran above.
                this.activity.adapter.appendList(this.list);
            }
            if (this.list != null && this.list.size() > 0) {
                StarInfoActivity starInfoActivity = this.activity;
                starInfoActivity.pageNumber++;
            }
            if (this.activity.gridView != null) {
                this.activity.gridView.onLoadComplete();
            }
        }
        // Loading is dismissed even when the adapter is null.
        this.activity.dismissLoadingDelayed();
    }
}
