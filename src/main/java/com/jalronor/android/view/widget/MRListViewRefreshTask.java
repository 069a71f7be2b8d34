/*
 * Runnable that, for the MRListView it holds, first updates the selector's visibility and then
 * resets the selection.
 */
package com.jalronor.android.view.widget;

/**
 * Shows or hides MRListView's selector for the current data and puts it back on the first row.
 */
final class MRListViewRefreshTask implements Runnable {
    final MRListView view;

    MRListViewRefreshTask(MRListView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.updateSelectorVisibility();
        view.resetSelection();
    }
}
