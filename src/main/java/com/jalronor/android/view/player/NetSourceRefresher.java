/*
 * Refreshes PlayerManager's play list from FavoriteStore when a live channel is playing.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayList;

/**
 * The live channel list was loaded again: the play list of a channel that plays is rebuilt from
 * the new list, with the playing channel selected.
 */
final class NetSourceRefresher implements Runnable {
    final PlayerManager owner;

    NetSourceRefresher(PlayerManager manager) {
        this.owner = manager;
    }

    @Override
    public final void run() {
        if (owner.playItem instanceof LiveChannel) {
            // The list is looked up by the channel itself, so it follows the channel's group in
            // the reloaded data.
            PlayList list = FavoriteStore.getInstance().getChannelGroup((LiveChannel) owner.playItem);
            // A null result keeps the old list. Items that are not live channels are left alone.
            if (list != null)
                owner.playList = list;
        }
    }
}
