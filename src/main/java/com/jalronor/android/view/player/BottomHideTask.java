/*
 * A TimerTask that hands its work to the BottomView's UI thread.
 */
package com.jalronor.android.view.player;

import java.util.TimerTask;

/**
 * Runs on the hide timer's thread and moves the EPG refresh over to the UI thread.
 */
final class BottomHideTask extends TimerTask {
    final BottomView view;

    BottomHideTask(BottomView view) {
        this.view = view;
    }

    public final void run() {
        // post queues the runnable on the view's UI thread, since the timer thread must not touch
        // views.
        view.post(new BottomViewShowRunnable(this));
    }
}
