/*
 * Finishes the player activity reached through the PlayerHideRunnable that posted this runnable
 * 100 ms earlier.
 */
package com.jalronor.android.activity;

final class FinishActivityRunnable implements Runnable {
    final PlayerHideRunnable hideRunnable;

    FinishActivityRunnable(PlayerHideRunnable hideRunnable) {
        this.hideRunnable = hideRunnable;
    }

    public final void run() {
        this.hideRunnable.activity.finish();
    }
}
