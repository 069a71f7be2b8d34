/*
 * Seeks the controller's engine to the controller's seek target, reading the target when the task
 * runs rather than when it is created; nothing happens while there is no engine.
 */
package com.jalronor.android.view.player;

final class PlayerRefreshTask implements Runnable {
    final PlayerController controller;
    
    PlayerRefreshTask(PlayerController controller) {
	this.controller = controller;
    }
    
    public final void run() {
	if (controller.engine != null)
	    controller.engine.seekTo(controller.seekTarget);
    }
}
