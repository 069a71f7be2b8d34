/*
 * UI-thread step posted by VideoInfoCallback after it first builds the video item; it reloads the
 * detail screen's thumbnail.
 */
package com.jalronor.android.activity;

final class InfoRefreshRunnable implements Runnable {
    final VideoInfoCallback callback;

    InfoRefreshRunnable(VideoInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        WebVideoInfoActivity.reloadThumbnail(this.callback.loadTask.activity);
    }
}
