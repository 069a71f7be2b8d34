/*
 * Reloads the detail for the activity's current webVideoId and, when the related view exists,
 * clears its items.
 */
package com.jalronor.android.activity;

final class InfoRefreshTask implements Runnable {
    final WebVideoInfoActivity activity;

    InfoRefreshTask(WebVideoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebVideoInfoActivity.loadVideoInfo(this.activity, this.activity.webVideoId);
        if (this.activity.relatedView != null) {
            this.activity.relatedView.clearItems();
        }
    }
}
