/*
 * Hides each tile whose Integer key is in the list, doing nothing when the scene is detached or
 * paused.
 */
package com.jalronor.android.scene;

import java.util.ArrayList;
import java.util.Iterator;

final class HideTilesTask implements Runnable {
    final IndexScene owner;
    final ArrayList tiles;

    HideTilesTask(IndexScene scene, ArrayList tiles) {
        this.owner = scene;
        this.tiles = tiles;
    }

    public final void run() {
        if (this.owner.activity != null && !this.owner.paused) {
            try {
                Iterator iterator = this.tiles.iterator();
                while (iterator.hasNext()) {
                    int tileKey = ((Integer) iterator.next()).intValue();
                    // The group key is the tile key rounded down to a multiple of 10000, so 31001
                    // gives 30000. A Throwable ends the loop and leaves the remaining tiles
                    // unhidden.
                    this.owner.activity.HideTile(tileKey - tileKey % 10000, tileKey);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
