/*
 * Carries the live overlay's left, top and scale values to the activity's InitLiveOverlay. It does
 * nothing if the scene has no activity when it runs.
 */
package com.jalronor.android.scene;

final class InitLiveOverlayTask implements Runnable {
    final IndexScene scene;
    final int left;
    final int top;
    final int scale;

    InitLiveOverlayTask(IndexScene scene, int left, int top, int scale) {
        this.scene = scene;
        this.left = left;
        this.top = top;
        this.scale = scale;
    }

    @Override
    public final void run() {
        if (scene.activity != null) {
            scene.activity.InitLiveOverlay(left, top, scale);
        }
    }
}
