/*
 * Runs when GestureController posts it on each touch-down. It decrements the controller's
 * pressCount, which each ACTION_DOWN increments, and logs a long-press event.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;

final class LongPressTask implements Runnable {
	final GestureController controller;

	LongPressTask(GestureController gessturecontroller) {
		this.controller = gessturecontroller;
	}

	@Override
	public final void run() {
		controller.pressCount--;
		if (controller.pressCount > 0 || controller.released || controller.moved) {
			PlayerControls listener = controller.listener;
		}
		Utility.LogD("event", "long press");
	}
}
