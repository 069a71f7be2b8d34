/*
 * Requests the detail for videoId with a VideoInfoCallback; the last argument stays true until the
 * activity's resultReady flag is set.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.VideoDataManager;

final class VideoInfoLoadTask implements Runnable {
    final WebVideoInfoActivity activity;
    final int videoId;

    VideoInfoLoadTask(WebVideoInfoActivity activity, int videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    public final void run() {
        VideoDataManager.instance.requestVideoInfo(this.videoId, new VideoInfoCallback(this), !this.activity.resultReady);
    }
}
