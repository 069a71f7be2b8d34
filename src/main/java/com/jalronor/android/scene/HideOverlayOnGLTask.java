/*
 * Runnable that HideOverlayTask queues so that the activity's HideLiveOverlay runs on the GL
 * thread.
 */
package com.jalronor.android.scene;

final class HideOverlayOnGLTask implements Runnable {
    final HideOverlayTask hideTask;

    HideOverlayOnGLTask(HideOverlayTask hideOverlayTask) {
        this.hideTask = hideOverlayTask;
    }

    @Override
    public final void run() {
        this.hideTask.scene.activity.HideLiveOverlay();
    }
}
