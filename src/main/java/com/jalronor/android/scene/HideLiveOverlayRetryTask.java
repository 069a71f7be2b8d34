/*
 * Posted 100 ms after ShowLiveOverlayTask shows the overlay; it hides the overlay on a new thread
 * and then reloads the scene's index data.
 */
package com.jalronor.android.scene;

final class HideLiveOverlayRetryTask implements Runnable {
    final ShowLiveOverlayTask task;

    HideLiveOverlayRetryTask(ShowLiveOverlayTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        new Thread(new HideOverlayTask(task.scene)).start();
        task.scene.reloadIndexData();
    }
}
