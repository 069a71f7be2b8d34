/*
 * Runs a forced refresh; finishRefresh schedules it when a refresh was queued during a download.
 */
package com.jalronor.android.media;

final class RefreshTask implements Runnable {
    final FavoriteStore store;

    RefreshTask(FavoriteStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        this.store.refresh(true);
    }
}
