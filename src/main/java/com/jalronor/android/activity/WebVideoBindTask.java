/*
 * Sets a WebVideoView's message from a WebVideo's label and updateTime when run. Neither the view
 * nor the item is checked for null, so both must be present.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.WebVideo;
import com.jalronor.android.view.WebVideoView;

final class WebVideoBindTask implements Runnable {
    final WebVideoView curView;
    final WebVideo item;
    final LocalRecordVideoListActivity activity;

    WebVideoBindTask(LocalRecordVideoListActivity localRecordVideoListActivity, WebVideoView webVideoView, WebVideo webVideo) {
        this.activity = localRecordVideoListActivity;
        this.curView = webVideoView;
        this.item = webVideo;
    }

    @Override
    public final void run() {
        this.curView.setMessage(this.item.label, this.item.updateTime);
    }
}
