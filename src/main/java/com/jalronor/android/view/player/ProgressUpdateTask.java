/*
 * Applies a seek built up by GestureController. It computes the target from seekStart and
 * seekDelta the same way onTouch does, clamps it to 0..duration, posts it on the event bus, seeks
 * the listener, and then clears the seek state. It does nothing unless progress changed and a
 * listener remains.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;

final class ProgressUpdateTask implements Runnable {
	final GestureController controller;

	ProgressUpdateTask(GestureController gessturecontroller) {
		this.controller = gessturecontroller;
	}

	@Override
	public final void run() {
		if (controller.listener != null && controller.progressChanged) {
			controller.lastSeekTime = null;
			// position holds the media duration; it scales the pixel delta and is the upper clamp.
			int position = controller.listener.getMediaDuration();

			int target = controller.seekStart + (controller.seekDelta * 1000)
					/ Utility.getPxPerSecond(position / 1000);
			if (target < 0) {
				target = 0;
			} else if (target >= position) {
				target = position;
			}
			EventBus.getInstance().post("notify_player_gesturecontroll_progress_changed",
					null, target);
			controller.listener.seekTo(target);
			controller.seekDelta = 0;
			controller.seekStart = 0;
			controller.progressChanged = false;
		}
	}
}
