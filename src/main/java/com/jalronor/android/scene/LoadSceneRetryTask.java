/*
 * Retries view setup by calling initViews(true) on the scene; LoadSceneTask runs it in the
 * background when a load fails before data is ready.
 */
package com.jalronor.android.scene;

final class LoadSceneRetryTask implements Runnable {
    final LoadSceneTask task;

    LoadSceneRetryTask(LoadSceneTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.scene.initViews(true);
    }
}
