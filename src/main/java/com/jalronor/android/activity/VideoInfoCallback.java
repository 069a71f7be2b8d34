/*
 * Receives the video detail requested by VideoInfoLoadTask. A result that is not a VideoDetail, or
 * is for a video other than the activity's webVideoId, is dropped, so the screen stays unchanged.
 * For a matching result when no video item exists yet, it builds a WebVideo from the detail,
 * registers it as current and posts a thumbnail reload. Each matching result then attaches the
 * detail, signals the update and dispatches any pending link. Errors still call onVideoInfoUpdated
 * before the code is reported.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.media.ResultListener;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.WebVideo;

final class VideoInfoCallback implements ResultListener {
    final VideoInfoLoadTask loadTask;

    VideoInfoCallback(VideoInfoLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void onError(int errorCode) {
        if (this.loadTask.activity.isLoadingShowing()) {
            this.loadTask.activity.dismissLoadingDelayed();
        }
        WebVideoInfoActivity.onVideoInfoUpdated(this.loadTask.activity);
        AppHelper.handleErrorCode(errorCode);
    }

    @Override
    public final void onResult(Object r) {
        if (r != null && (r instanceof VideoDetail)) {
            VideoDetail videoDetail = (VideoDetail) r;
            if (videoDetail.videoId == this.loadTask.activity.webVideoId) {
                if (this.loadTask.activity.isLoadingShowing()) {
                    this.loadTask.activity.dismissLoadingDelayed();
                }
                if (this.loadTask.activity.videoItem == null) {
                    this.loadTask.activity.videoItem = new WebVideo();
                    this.loadTask.activity.videoItem.id = videoDetail.videoId;
                    // When the detail has no image URL, the thumbnail falls back to the URL that
                    // ApiUrls builds from the video id.
                    this.loadTask.activity.videoItem.thumbnail = Utility.stringIsEmpty(videoDetail.imgUrl) ? ApiUrls.getImageUrl(this.loadTask.activity.videoItem.id) : videoDetail.imgUrl;
                    this.loadTask.activity.videoItem.label = videoDetail.label;
                    this.loadTask.activity.videoItem.title = videoDetail.title;
                    this.loadTask.activity.videoItem.definition = videoDetail.videoDefinition;
                    VideoDataManager.instance.setCurrentWebVideo(this.loadTask.activity.videoItem);
                    Utility.runInUIThread(new InfoRefreshRunnable(this));
                }
                if (this.loadTask.activity.videoItem != null) {
                    this.loadTask.activity.videoItem.setDetail(videoDetail);
                }
                WebVideoInfoActivity.onVideoInfoUpdated(this.loadTask.activity);
                // pendingUrl is cleared after dispatch, so later results do not open the same link
                // again.
                if (!Utility.stringIsEmpty(this.loadTask.activity.pendingUrl)) {
                    LinkRouter.dispatch(this.loadTask.activity, new ActionItem(this.loadTask.activity.pendingUrl));
                    this.loadTask.activity.pendingUrl = null;
                }
            }
        }
    }
}
