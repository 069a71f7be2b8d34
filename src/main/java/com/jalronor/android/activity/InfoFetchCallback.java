/*
 * Listener for the episode request made by InfoFetchTask; either outcome first dismisses a showing
 * loading indicator. Success ignores the passed result and posts InfoFetchApplyTask, which reads
 * the episode from the detail again, while errors go only to AppHelper.handleErrorCode.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.ResultListener;

final class InfoFetchCallback implements ResultListener {
    final InfoFetchTask fetchTask;

    InfoFetchCallback(InfoFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public final void onError(int errorCode) {
        if (this.fetchTask.activity.isLoadingShowing()) {
            this.fetchTask.activity.dismissLoadingDelayed();
        }
        AppHelper.handleErrorCode(errorCode);
    }

    @Override
    public final void onResult(Object r) {
        if (this.fetchTask.activity.isLoadingShowing()) {
            this.fetchTask.activity.dismissLoadingDelayed();
        }
        Utility.runInUIThread(new InfoFetchApplyTask(this));
    }
}
