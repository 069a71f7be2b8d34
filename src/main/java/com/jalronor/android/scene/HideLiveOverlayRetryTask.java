package com.jalronor.android.scene;

/**
 * Hides the overlay before reloading index data.
 */
final class HideLiveOverlayRetryTask implements Runnable {
    final ShowLiveOverlayTask task;

    HideLiveOverlayRetryTask(ShowLiveOverlayTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        IndexScene.hideLiveOverlay(task.scene);
        task.scene.reloadIndexData();
    }
}
