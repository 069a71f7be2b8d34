/*
 * Posted by loadSources after a delay; it bumps the task's state and hands it whatever the source
 * cache holds for the channel by then, which may be null.
 */
package com.jalronor.android.media;

final class ReloadSourcesTask implements Runnable {
    final FavoriteStore store;
    final SourceTask task;

    ReloadSourcesTask(FavoriteStore store, SourceTask task) {
        this.store = store;
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.state += 1;
        this.task.fillResults(this.store.getCachedSources(this.task.name));
    }
}
