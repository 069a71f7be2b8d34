/*
 * UI-thread callback after a source list was parsed and cached; it increments the task's state and
 * hands the new list to fillResults.
 */
package com.jalronor.android.media;

import java.util.ArrayList;

final class SourceReadyTask implements Runnable {
    final SourceResponseHandler sr;
    final ArrayList sources;

    SourceReadyTask(SourceResponseHandler handler, ArrayList sources) {
        this.sr = handler;
        this.sources = sources;
    }

    @Override
    public final void run() {
        this.sr.task.state += 1;
        this.sr.task.fillResults(this.sources);
    }
}
