/*
 * Sets one view's pressed state to false; EpisodeKeyListener posts it to the selected row on key
 * up.
 */
package com.jalronor.android.view;

import android.view.View;

final class EpisodePressOffRunnable implements Runnable {

	final EpisodeKeyListener episodeKeyListener;
	final View view;

	EpisodePressOffRunnable(EpisodeKeyListener episodeKeyListener, View view) {
		this.episodeKeyListener = episodeKeyListener;
		this.view = view;
	}

	public final void run() {
		this.view.setPressed(false);
	}
}
