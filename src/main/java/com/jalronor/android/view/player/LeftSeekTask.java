/*
 * A Runnable that passes one fixed value change to the PlayerController.
 */
package com.jalronor.android.view.player;

/**
 * Posted on the release of LEFT for a live channel: plays the channel the key presses moved to.
 */
final class LeftSeekTask implements Runnable {
    final PlayerController controller;

    LeftSeekTask(PlayerController controller) {
        this.controller = controller;
    }

    public final void run() {
        // The code 1004 and the true value go through unchanged to the controller, which
        // interprets them.
        controller.onValueChanged(1004, Boolean.valueOf(true));
    }
}
