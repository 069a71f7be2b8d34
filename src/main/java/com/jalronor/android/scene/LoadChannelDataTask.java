/*
 * Shows the live overlay once per cycle. It takes the channel FavoriteStore holds for category -96
 * and either plays it at once or loads its sources first. Asynchronous loads go through
 * ChannelDataCallback, which plays the channel once the sources arrive.
 */
package com.jalronor.android.scene;

import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;

import java.util.ArrayList;

final class LoadChannelDataTask implements Runnable {
    final IndexScene scene;

    LoadChannelDataTask(IndexScene indexScene) {
        this.scene = indexScene;
    }

    @Override
    public final void run() {
        if (!this.scene.liveOverlayShown && !this.scene.paused && scene.activity != null) {
            // The flag is set before any loading, so later runs do nothing until StopOverlayTask
            // or HideOverlayTask clear it.
            this.scene.liveOverlayShown = true;
            LiveChannel channel = FavoriteStore.getInstance().getChannelForCategory(-96);
            // A load is started only while currentLiveId is negative and a channel exists.
            // Otherwise playLiveChannel gets the channel directly, and that channel may be null.
            if (this.scene.currentLiveId < 0 && channel != null) {
                if (channel.isSpecialCategory()) {
                    channel.updateSources((ArrayList) null);
                } else {
                    channel.markOpened();
                    // The id and lastOpened read right after markOpened go to the callback, so it
                    // can check that they still match when the results come back.
                    FavoriteStore.getInstance().loadSources(new ChannelDataCallback(this, channel.channelId, channel.lastOpened, channel));
                }
            } else {
                this.scene.playLiveChannel(channel);
            }
        }
    }
}
