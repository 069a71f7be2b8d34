/*
 * Copies a detail's label into the stored record of the activity's video and notifies listeners,
 * writing only when the stored label differs. It then compares the video id with the summaries
 * loaded for -99 and -98 and posts the matching change notice for each. When neither matches, a
 * single-video notice carrying the updated record is posted instead.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.WebVideo;

final class PlayPositionUpdateTask implements Runnable {
    final WebVideoInfoActivity activity;
    final VideoDetail info;

    PlayPositionUpdateTask(WebVideoInfoActivity activity, VideoDetail videoDetail) {
        this.activity = activity;
        this.info = videoDetail;
    }

    @Override
    public final void run() {
        if (this.activity.videoItem != null && this.info != null && !Utility.stringIsEmpty(this.info.label)) {
            // The update works on the record returned by loadById for the activity's video id.
            WebVideo videoItem = WebVideo.loadById(this.activity.videoItem.id);
            if (videoItem != null && !this.info.label.equals(videoItem.label)) {
                videoItem.label = this.info.label;
                WebVideo.updateRecord(videoItem);
                boolean notified = false;
                WebVideo playPos = WebVideo.loadSummary(-99);
                WebVideo myStar = WebVideo.loadSummary(-98);
                // Both checks run, so a video that matches both summaries posts both notices.
                if (playPos != null && playPos.id == this.info.videoId) {
                    EventBus.getInstance().post("notify_webvideoplayposition_changed", null, null);
                    notified = true;
                }
                if (myStar != null && myStar.id == this.info.videoId) {
                    EventBus.getInstance().post("notify_myfavorite_changed", null, null);
                    notified = true;
                }
                // only notify the single video when no summary list was refreshed
                if (!notified) {
                    EventBus.getInstance().post("notify_singlewebvideo_changed", null, videoItem);
                }
            }
        }
    }
}
