/*
 * UI-thread callback for a failed source request; like the empty case, it increments state and
 * reports null results.
 */
package com.jalronor.android.media;

final class SourceErrorTask implements Runnable {
    final SourceResponseHandler sr;

    SourceErrorTask(SourceResponseHandler handler) {
        this.sr = handler;
    }

    @Override
    public final void run() {
        this.sr.task.state += 1;
        this.sr.task.fillResults(null);
    }
}
