/*
 * Hides the index progress display of the callback's scene, skipped when the scene is detached or
 * paused; any Throwable from the activity is swallowed.
 */
package com.jalronor.android.scene;

final class HideIndexProgressTask implements Runnable {
	final IndexDataCallback owner;

	HideIndexProgressTask(IndexDataCallback callback) {
		this.owner = callback;
	}

	public final void run() {
		if (this.owner.owner.activity != null && !this.owner.owner.paused) {
			try {
				this.owner.owner.activity.HideIndexProgress();
			} catch (Throwable ignored) {
			}
		}
	}
}
