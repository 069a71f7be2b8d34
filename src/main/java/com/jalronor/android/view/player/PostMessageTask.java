/*
 * A Runnable that passes one Message to PlayerController.handleMessage when it runs, so a message
 * can be queued for the UI thread.
 */
package com.jalronor.android.view.player;

import android.os.Message;

/**
 * Hands a player message to the controller on the UI thread.
 */
final class PostMessageTask implements Runnable {
    final PlayerController controller;
    final Message message;

    PostMessageTask(PlayerController controller, Message message) {
        this.controller = controller;
        this.message = message;
    }

    public final void run() {
        controller.handleMessage(message);
    }
}
