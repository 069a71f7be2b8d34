package com.jalronor.android.activity;

final class PlayerHideRunnable implements Runnable {
    final PlayerActivity activity;

    PlayerHideRunnable(PlayerActivity act) {
        this.activity = act;
    }

    /**
     * Clears exitPending and releases the player core if one exists. It then finishes the activity
     * 100 ms later, unless the activity is already finishing.
     */
    public final void run() {
        this.activity.exitPending = false;
        if (this.activity.playerCore != null) {
            this.activity.playerCore.destroy();
        }
        if (this.activity.handler != null && !this.activity.isFinishing()) {
            this.activity.handler.postDelayed(new FinishActivityRunnable(this), 100);
        }
    }
}
