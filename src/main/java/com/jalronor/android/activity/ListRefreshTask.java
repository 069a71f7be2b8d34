/*
 * Tells the grid that loading has finished, when the grid exists; ListResultTask makes the same
 * call after it applies results.
 */
package com.jalronor.android.activity;

final class ListRefreshTask implements Runnable {
    final WebVideoListActivity activity;

    ListRefreshTask(WebVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.gridView != null) {
            this.activity.gridView.onLoadComplete();
        }
    }
}
