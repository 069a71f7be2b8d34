/*
 * Timer task that, on each tick, runs a StatusCheckTask for itself through Utility.runInBackground
 * rather than doing the check inline.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.TimerTask;

final class PollingTask extends TimerTask {
    final AccountBindManager owner;

    PollingTask(AccountBindManager accountBindManager) {
        this.owner = accountBindManager;
    }

    @Override
    public final void run() {
        Utility.runInBackground(new StatusCheckTask(this));
    }
}
