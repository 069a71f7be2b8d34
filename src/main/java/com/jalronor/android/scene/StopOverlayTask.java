/*
 * Does what HideOverlayTask does, but without the GL-thread hide. Unless the NEON fallback is in
 * use it stops the overlay, then sets the scene's overlay id to 0 and its shown flag to false, but
 * only while an activity is attached.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.NativeLibManager;

final class StopOverlayTask implements Runnable {
    final IndexScene scene;

    StopOverlayTask(IndexScene indexScene) {
        this.scene = indexScene;
    }

    @Override
    public final void run() {
        if (this.scene.activity != null) {
            if (!NativeLibManager.isNeonFallbackUsed()) {
                this.scene.activity.StopLiveOverlay(this.scene.liveOverlayId);
            }
            this.scene.liveOverlayId = 0;
            this.scene.liveOverlayShown = false;
            Utility.LogD("my", "StopLiveOverlay");
        }
    }
}
