/*
 * Asks the shared VolumeController instance to refresh its volume; run does nothing else.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.VolumeController;

final class PlayerStopRunnable implements Runnable {
    final PlayerActivity activity;

    PlayerStopRunnable(PlayerActivity act) {
        this.activity = act;
    }

    public final void run() {
        VolumeController.getInstance().refreshVolume();
    }
}
