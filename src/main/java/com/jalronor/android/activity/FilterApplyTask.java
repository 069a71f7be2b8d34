/*
 * Runnable that passes the filter list from FilterLoadCallback.onResult to
 * WebVideoListActivity.showFilterPopup with a zero int argument, reaching the activity through the
 * listener's bind task.
 */
package com.jalronor.android.activity;

import java.util.ArrayList;

final class FilterApplyTask implements Runnable {
    final FilterLoadCallback callback;
    final Object data;

    FilterApplyTask(FilterLoadCallback callback, Object obj) {
        this.callback = callback;
        this.data = obj;
    }

    @Override
    public final void run() {
        WebVideoListActivity.showFilterPopup(this.callback.clickListener.bindTask.activity, 0, (ArrayList) this.data);
    }
}
