/*
 * Stops the live overlay, resets the scene's overlay state, then queues HideOverlayOnGLTask to
 * hide the overlay on the GL thread; nothing happens once the scene has no activity.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.NativeLibManager;

final class HideOverlayTask implements Runnable {
    final IndexScene scene;

    HideOverlayTask(IndexScene indexScene) {
        this.scene = indexScene;
    }

    @Override
    public final void run() {
        if (this.scene.activity != null) {
            // StopLiveOverlay is skipped while NativeLibManager reports the NEON fallback, but the
            // reset below still runs.
            if (!NativeLibManager.isNeonFallbackUsed()) {
                this.scene.activity.StopLiveOverlay(this.scene.liveOverlayId);
            }
            this.scene.liveOverlayId = 0;
            // Clearing liveOverlayShown lets LoadChannelDataTask show the overlay again.
            this.scene.liveOverlayShown = false;
            this.scene.activity.runOnGLThread(new HideOverlayOnGLTask(this));
            Utility.LogD("my", "HideLiveOverlay");
        }
    }
}
