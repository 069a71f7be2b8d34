/*
 * After a saved position, asks VideoDataManager to update that video's play position and then
 * posts a change event.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.EventBus;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideoGroup;

/**
 * Runs after a web video's position was saved: the episode list of its season is fetched again
 * (tagged with the item's place in the play list) and the screens showing play positions are told.
 */
final class PlayPositionNotifier implements Runnable {
    final PlayerManager owner;
    final WebVideoGroup videoItem;
    final int listIndex;

    PlayPositionNotifier(PlayerManager manager, WebVideoGroup videoItem, int listIndex) {
        this.owner = manager;
        this.videoItem = videoItem;
        this.listIndex = listIndex;
    }

    @Override
    public final void run() {
        // Takes the video id, the index captured when the task was made, and the season, so a
        // later change to the play list does not alter them.
        VideoDataManager.instance.updatePlayPosition(videoItem.videoId, listIndex, videoItem.season);
        // The event goes out after the update call returns, so listeners that reload afterwards
        // see the new position.
        EventBus.getInstance().post("notify_webvideoplayposition_changed", null, null);
    }
}
