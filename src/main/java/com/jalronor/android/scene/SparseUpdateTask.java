/*
 * Swaps a new item set into the owner scene of the FlushTilesTask and rebuilds its views in the
 * background, but only when the scene is active, has an activity and owes an update. needUpdate
 * and viewInitialized are cleared first, so the same update is not applied twice and index changes
 * wait for the rebuild.
 */
package com.jalronor.android.scene;

import android.util.SparseArray;

import com.belnovio.android.util.Utility;

final class SparseUpdateTask implements Runnable {
    final SparseArray data;
    final FlushTilesTask holder;

    SparseUpdateTask(FlushTilesTask holder, SparseArray data) {
        this.holder = holder; this.data = data;
    }

    @Override
    public final void run() {
        if (!holder.owner.paused && holder.owner.needUpdate && holder.owner.activity != null) {
            holder.owner.needUpdate = false;
            holder.owner.viewInitialized = false;
            holder.owner.items = data;
            Utility.runInBackground(new SparseUpdateBackgroundTask(this));
        }
    }
}
