/*
 * Reads pending index items only while the scene is resumed, attached and flagged needUpdate, and
 * hands a non-empty result to SparseUpdateTask on the main handler after 500 ms.
 */
package com.jalronor.android.scene;

import android.util.SparseArray;

final class FlushTilesTask implements Runnable {
	final IndexScene owner;

	FlushTilesTask(IndexScene owner) {
		this.owner = owner;
	}

	public final void run() {
		if (!this.owner.paused && this.owner.needUpdate
				&& this.owner.activity != null) {
			SparseArray sparsearray = this.owner.readIndexItems();
			if (sparsearray.size() > 0 && this.owner.activity != null
					&& this.owner.activity.MainHandler != null) {
				this.owner.activity.MainHandler.postDelayed(
						new SparseUpdateTask(this, sparsearray), 500L);
			}
		}
	}
}
