/*
 * Runnable posted when loading the filter list fails; it still opens the filter popup, with no
 * data and the dp_328 dimension resource as its int argument.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;

final class FilterErrorTask implements Runnable {
    final FilterLoadCallback callback;

    FilterErrorTask(FilterLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        WebVideoListActivity.showFilterPopup(this.callback.clickListener.bindTask.activity, (int) this.callback.clickListener.bindTask.activity.getResources().getDimension(R.dimen.dp_328), null);
    }
}
