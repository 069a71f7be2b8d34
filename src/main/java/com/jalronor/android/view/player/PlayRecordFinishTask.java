/*
 * Stores the current detail-screen WebVideo when it matches the item being played.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.media.WebVideoGroup;

/**
 * A web video starts playing: the video shown on its detail screen is stored, so that its play
 * history is listed with it.
 */
final class PlayRecordFinishTask implements Runnable {
    final PlayerManager owner;
    final WebVideoGroup videoItem;

    PlayRecordFinishTask(PlayerManager manager, WebVideoGroup videoItem) {
        this.owner = manager;
        this.videoItem = videoItem;
    }

    @Override
    public final void run() {
        WebVideo video = VideoDataManager.instance.getCurrentWebVideo();
        // Ids are compared as values; if the detail screen shows another video, or none, nothing
        // is stored.
        if (video != null && video.id == videoItem.videoId)
            WebVideo.insertIfMissing(video);
    }
}
