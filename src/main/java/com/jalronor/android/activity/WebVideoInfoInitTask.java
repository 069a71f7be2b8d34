/*
 * Sets up the detail screen when webVideoId is positive. It registers for view-click events, looks
 * up the related view and play button, keeps the "arg" extra as a pending link, marks the result
 * ready for "fromusercmd" launches and then loads the detail. A zero or negative id leaves all of
 * these unset.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.widget.Button;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.jalronor.android.view.WebVideoRelatedView;

final class WebVideoInfoInitTask implements Runnable {
    final WebVideoInfoActivity activity;

    WebVideoInfoInitTask(WebVideoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.webVideoId > 0) {
            EventBus.getInstance().register("notify_webvideoview_click", this.activity);
            this.activity.relatedView = (WebVideoRelatedView) this.activity.findViewById(R.id.info_relatedview);
            this.activity.playButton = (Button) this.activity.findViewById(R.id.info_play);
            Intent intent = this.activity.getIntent();
            // The pending link is dispatched by VideoInfoCallback after a detail for this id
            // arrives.
            if (intent.hasExtra("arg")) {
                this.activity.pendingUrl = intent.getStringExtra("arg");
            }
            if (intent.hasExtra("fromusercmd")) {
                WebVideoInfoActivity.markResultReady(this.activity);
            }
            WebVideoInfoActivity.loadVideoInfo(this.activity, this.activity.webVideoId);
        }
    }
}
