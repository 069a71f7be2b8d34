/*
 * Sets one view's pressed state to true; EpisodeKeyListener posts it to the selected row on key
 * down.
 */
package com.jalronor.android.view;

import android.view.View;

final class EpisodePressOnRunnable implements Runnable {

	final EpisodeKeyListener episodeKeyListener;
	final View view;

	EpisodePressOnRunnable(EpisodeKeyListener episodeKeyListener, View view) {
		this.episodeKeyListener = episodeKeyListener;
		this.view = view;
	}

	public final void run() {
		this.view.setPressed(true);
	}
}
