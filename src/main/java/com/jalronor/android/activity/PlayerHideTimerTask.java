package com.jalronor.android.activity;

import java.util.TimerTask;

final class PlayerHideTimerTask extends TimerTask {
    final PlayerActivity activity;

    PlayerHideTimerTask(PlayerActivity act) {
        this.activity = act;
    }

    /**
     * Runs on the Timer's thread, not the UI thread, and only clears exitPending.
     */
    public final void run() {
        this.activity.exitPending = false;
    }
}
