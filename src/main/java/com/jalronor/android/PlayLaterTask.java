/*
 * Runnable that PlayerLauncher.notify posts for the begin event; when run, it passes data to
 * PlayerLauncher.getInstance().play.
 */
package com.jalronor.android;

final class PlayLaterTask implements Runnable {
	final PlayerLauncher controller;
	final Object data;
	
	PlayLaterTask(PlayerLauncher controller, Object data) {
		this.controller = controller;
		this.data = data;
	}

	@Override
	public final void run() {
		PlayerLauncher.getInstance().play(data);
	}

}
