/*
 * Runnable that asks its PlayerLeftView to take input focus when it runs.
 */
package com.jalronor.android.view.player;

final class FocusTask implements Runnable {

	final PlayerLeftView view;
	
	FocusTask(PlayerLeftView view) {
		this.view = view;
	}

	@Override
	public final void run() {
    	view.requestFocus();
	}
}
