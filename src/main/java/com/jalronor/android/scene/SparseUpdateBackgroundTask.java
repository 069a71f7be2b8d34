/*
 * Background step of SparseUpdateTask: rebuilds the owner scene's views with initViews(false) once
 * the new items are in place.
 */
package com.jalronor.android.scene;

final class SparseUpdateBackgroundTask implements Runnable {
    final SparseUpdateTask task;

    SparseUpdateBackgroundTask(SparseUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.holder.owner.initViews(false);
    }
}
