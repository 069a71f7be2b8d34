/*
 * Writes liveChannelText into tile 31001 of group 30000, the group HideTilesTask derives for that
 * key, unless the scene is paused or detached.
 */
package com.jalronor.android.scene;

final class RefreshTask implements Runnable {
    final IndexScene owner;

    RefreshTask(IndexScene owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.paused || this.owner.activity == null) {
            return;
        }
        this.owner.setTileText(30000, 31001, this.owner.liveChannelText);
    }
}
