/*
 * SmoothScrollGridVew calls isAllLoaded and passes its answer to onListLoaded as allLoaded, always
 * with showLoading true.
 */
package com.jalronor.android.view.widget;

/**
 * Paging listener of MRRefreshGridView, asked for the next page when the grid reaches its end.
 */
public interface RefreshListener {
    /**
     * @param showLoading the request came from a key press, so the loading view is shown
     * @param allLoaded every item is already in the grid
     */
    void onListLoaded(boolean showLoading, boolean allLoaded);

    boolean isAllLoaded();
}
