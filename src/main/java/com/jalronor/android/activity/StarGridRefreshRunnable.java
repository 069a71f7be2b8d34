/*
 * Tells the star info grid that its load has finished, and skips the call when the grid was not
 * found.
 */
package com.jalronor.android.activity;

final class StarGridRefreshRunnable implements Runnable {
    final StarInfoActivity activity;

    StarGridRefreshRunnable(StarInfoActivity act) {
        this.activity = act;
    }

    public final void run() {
        if (this.activity.gridView != null) {
            this.activity.gridView.onLoadComplete();
        }
    }
}
