/*
 * A deferred call that reports value id 1005 with true to the controller's onValueChanged.
 */
package com.jalronor.android.view.player;

/**
 * Posted on the release of RIGHT for a live channel: plays the channel the key presses moved to.
 */
final class RightSeekTask implements Runnable {
    final PlayerController controller;

    RightSeekTask(PlayerController controller) {
        this.controller = controller;
    }

    public final void run() {
        controller.onValueChanged(1005, Boolean.valueOf(true));
    }
}
