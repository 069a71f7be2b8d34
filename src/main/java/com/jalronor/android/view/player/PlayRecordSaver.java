/*
 * Writes a WebVideoGroup's playback progress to PlayHistory and announces the change.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.EventBus;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.WebVideoGroup;

/**
 * Stores a web video's position in the play history off the UI thread, when the player is
 * released for another item or source.
 */
final class PlayRecordSaver implements Runnable {
    final PlayerManager owner;
    final WebVideoGroup videoItem;

    PlayRecordSaver(PlayerManager manager, WebVideoGroup videoItem) {
        this.owner = manager;
        this.videoItem = videoItem;
    }

    @Override
    public final void run() {
        // Every value is read from the group when the task runs, not when it was created, so later
        // changes to the group are saved too.
        PlayHistory.saveProgress(videoItem.videoId, videoItem.url, videoItem.startPosition, videoItem.position, videoItem.season, videoItem.episode, videoItem.episodeId, videoItem.episodeTitle, videoItem.pageUrl);
        // Sends the same event as PlayPositionNotifier, so the same listeners refresh after either
        // path.
        EventBus.getInstance().post("notify_webvideoplayposition_changed", null, null);
    }
}
