/*
 * Runnable that calls MRListView.updateMaxPosition for the view it was built with each time it
 * runs.
 */
package com.jalronor.android.view.widget;

/**
 * Retries MRListView's row count until the view has a height.
 */
final class MRListViewLayoutTask implements Runnable {
    final MRListView view;

    MRListViewLayoutTask(MRListView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        MRListView.updateMaxPosition(view);
    }
}
