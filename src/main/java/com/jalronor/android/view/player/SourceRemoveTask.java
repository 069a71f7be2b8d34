/*
 * A Runnable that stores the given live channel as the last channel through FavoriteStore when it
 * runs. The channel is captured when the task is built.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;

/**
 * Remembers the live channel that starts playing as the last channel (overall and for its
 * category), off the UI thread.
 */
final class SourceRemoveTask implements Runnable {
    final PlayerManager owner;
    final LiveChannel channel;

    SourceRemoveTask(PlayerManager manager, LiveChannel channel) {
        this.owner = manager;
        this.channel = channel;
    }

    @Override
    public final void run() {
        // The channel captured at construction is stored, even if another channel plays by the
        // time this runs.
        FavoriteStore.getInstance().setLastChannel(channel);
    }
}
