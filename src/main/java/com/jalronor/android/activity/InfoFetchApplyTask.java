/*
 * Runs on the UI thread after InfoFetchCallback reports that episodes loaded; it reads the play
 * episode from the detail again and applies it when the detail is non-null.
 */
package com.jalronor.android.activity;

final class InfoFetchApplyTask implements Runnable {
    final InfoFetchCallback callback;

    InfoFetchApplyTask(InfoFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.fetchTask.info != null) {
            WebVideoInfoActivity.applyEpisode(this.callback.fetchTask.activity, this.callback.fetchTask.info.getPlayEpisode(this.callback.fetchTask.isSingle));
        }
    }
}
