/*
 * Runs on a background thread after live.json was downloaded: it reparses the channels, then calls
 * finishRefresh so a queued refresh can start.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

final class InitDataTask implements Runnable {
    final FavoriteStore store;

    InitDataTask(FavoriteStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        Utility.LogD("my", "initData");
        this.store.reloadChannels();
        this.store.finishRefresh();
    }
}
