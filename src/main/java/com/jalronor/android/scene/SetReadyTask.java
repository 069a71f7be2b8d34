/*
 * Calls initViews(true) on its scene when run.
 */
package com.jalronor.android.scene;

final class SetReadyTask implements Runnable {
	final IndexScene owner;

	SetReadyTask(IndexScene owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.initViews(true);
	}
}
