/*
 * Plays the channel held by a ChannelDataCallback through that callback's scene;
 * ChannelDataCallback runs it in the background after sources arrive.
 */
package com.jalronor.android.scene;

final class RefreshChannelTask implements Runnable {
    final ChannelDataCallback callback;

    RefreshChannelTask(ChannelDataCallback channelDataCallback) {
        this.callback = channelDataCallback;
    }

    @Override
    public final void run() {
        this.callback.loadTask.scene.playLiveChannel(this.callback.channelList);
    }
}
