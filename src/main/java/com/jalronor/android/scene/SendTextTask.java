/*
 * Treats the scene's tag as a link. When the tag is not empty, it wraps the tag in an ActionItem
 * and dispatches it through LinkRouter with the scene's activity.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.media.ActionItem;

final class SendTextTask implements Runnable {
    final Scene scene;

    SendTextTask(Scene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        if (!Utility.stringIsEmpty(scene.tag)) {
            LinkRouter.dispatch(scene.activity, new ActionItem(scene.tag));
        }
    }
}
