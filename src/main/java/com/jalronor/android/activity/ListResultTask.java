/*
 * Applies a page of video results to the grid on the UI thread. Any non-empty page advances
 * pageNumber, so the next request asks for the following page. Code 1002 replaces the adapter's
 * list and toggles the empty view. Code 1003 appends, first either moving into the new page when
 * the last item is visible and loading is showing, or else refreshing the visible range. Loading
 * is dismissed even when there is no adapter.
 */
package com.jalronor.android.activity;

import java.util.ArrayList;

final class ListResultTask implements Runnable {
    final WebVideoListActivity activity;
    final ArrayList datas;
    final Object requestCode;

    ListResultTask(WebVideoListActivity activity, ArrayList arrayList, Object obj) {
        this.activity = activity;
        this.datas = arrayList;
        this.requestCode = obj;
    }

    @Override
    public final void run() {
        if (this.activity.adapter != null) {
            if (this.datas != null && this.datas.size() > 0) {
                WebVideoListActivity webVideoListActivity = this.activity;
                webVideoListActivity.pageNumber++;
            }
            if (1002 == ((Integer) this.requestCode).intValue()) {
                if (this.datas == null || this.datas.size() <= 0) {
                    WebVideoListActivity.setEmptyVisible(this.activity, true);
                } else {
                    WebVideoListActivity.setEmptyVisible(this.activity, false);
                    if (this.activity.gridView != null) {
                        this.activity.gridView.setSelection(0);
                    }
                    // For a first page, positions 0 through two rows minus one are refreshed; with
                    // 4 columns that is 0 to 7.
                    this.activity.adapter.onRangeChanged(0, (this.activity.gridView.getNumColumns() * 2) - 1);
                }
                this.activity.adapter.setList(this.datas);
            } else if (1003 == ((Integer) this.requestCode).intValue()) {
                boolean isLastPage = false;
                if (this.activity.gridView != null) {
                    isLastPage = this.activity.gridView.isLastItemVisible();
                }
                // If any one of these fails (grid present, last item visible, non-empty data,
                // loading shown), only the visible positions are refreshed instead of moving to
                // the next page.
                if (this.activity.gridView == null || !isLastPage || this.datas == null || this.datas.size() <= 0 || !this.activity.isLoadingShowing()) {
                    if (this.activity.gridView != null) {
                        this.activity.adapter.onRangeChanged(this.activity.gridView.getFirstVisiblePosition(), this.activity.gridView.getLastVisiblePosition());
                    }
                } else {
                    this.activity.gridView.selectNextPage(this.datas);
                    this.activity.gridView.loadNextPage();
                }
                this.activity.adapter.appendList(this.datas);
            }
            if (this.activity.gridView != null) {
                this.activity.gridView.onLoadComplete();
            }
        }
        this.activity.dismissLoadingDelayed();
    }
}
