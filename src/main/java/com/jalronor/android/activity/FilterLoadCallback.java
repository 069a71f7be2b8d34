/*
 * Result listener for the season list requested when the "shai_xuan" item is clicked. It moves
 * both outcomes onto the UI thread and posts nothing once the activity reports itself destroyed.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.ResultListener;

final class FilterLoadCallback implements ResultListener {
    final ListItemClickListener clickListener;

    FilterLoadCallback(ListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onError(int errorCode) {
        // Errors that AppHelper.handleErrorCode reports as handled skip the popup; only unhandled
        // ones open it empty through FilterErrorTask.
        if (!this.clickListener.bindTask.activity.isDestroyedFlag() && !AppHelper.handleErrorCode(errorCode)) {
            Utility.runInUIThread(new FilterErrorTask(this));
        }
    }

    @Override
    public final void onResult(Object data) {
        if (!this.clickListener.bindTask.activity.isDestroyedFlag()) {
            Utility.runInUIThread(new FilterApplyTask(this, data));
        }
    }
}
