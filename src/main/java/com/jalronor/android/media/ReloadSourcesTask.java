package com.jalronor.android.media;

/**
 * Runs after the delay set in loadSources and delivers whatever the cache holds, possibly null.
 */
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
        this.task.fillResults(FavoriteStore.access$800(this.store, this.task.name));
    }
}
