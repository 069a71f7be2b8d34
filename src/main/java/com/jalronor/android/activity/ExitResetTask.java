/*
 * Hands the stored activity to the static resetExitPending, which therefore runs on the timer
 * thread and must not touch views directly.
 */
package com.jalronor.android.activity;

import java.util.TimerTask;

/**
 * Ends the two-second exit window of the tile home. It runs on the timer thread, not the UI thread.
 */
final class ExitResetTask extends TimerTask {
    final MReliPlayerActivity activity;

    ExitResetTask(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MReliPlayerActivity.resetExitPending(this.activity);
    }
}
