/*
 * UI-thread callback for a source reply that is missing, unparsable or lists no usable sources; it
 * counts the delivery in state and reports null.
 */
package com.jalronor.android.media;

final class SourceEmptyTask implements Runnable {
    final SourceResponseHandler sr;

    SourceEmptyTask(SourceResponseHandler handler) {
        this.sr = handler;
    }

    @Override
    public final void run() {
        this.sr.task.state += 1;
        this.sr.task.fillResults(null);
    }
}
