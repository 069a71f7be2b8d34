/*
 * Opens the entry stored under key 30001 in the scene's items. It casts the entry to WebVideoItem
 * and dispatches its ActionItem through LinkRouter; a missing entry or item is skipped.
 */
package com.jalronor.android.scene;

import com.jalronor.android.LinkRouter;

final class ShowWebVideoTask implements Runnable {
    final IndexScene scene;

    ShowWebVideoTask(IndexScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        WebVideoItem tileItem = (WebVideoItem) scene.items.get(30001);
        if (tileItem != null && tileItem.item != null) {
            LinkRouter.dispatch(scene.activity, tileItem.item);
        }
    }
}
