/*
 * Calls the activity's hasMoreItems and discards its return value, so only that method's side
 * effects matter.
 */
package com.jalronor.android.activity;

final class ListReloadTask implements Runnable {
    final WebVideoListActivity activity;

    ListReloadTask(WebVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.hasMoreItems();
    }
}
