/*
 * Runnable that PlayerLauncher.play posts with a 30 ms delay to try data again after asking an
 * existing PlayerActivity to finish.
 */
package com.jalronor.android;

final class PlayTask implements Runnable {
	final PlayerLauncher controller;
	final Object data;
	PlayTask(PlayerLauncher controller, Object data) {
		this.controller = controller;
		this.data = data;
	}
	
	@Override
	public final void run() {
		PlayerLauncher.getInstance().play(data);
	}

}
