/*
 * Focuses the episode view, then hands focus to the list for seasonal sources and to the grid
 * otherwise, and makes the sort button focusable. With no source only the view itself takes focus.
 */
package com.jalronor.android.view;

final class EpisodeFocusRunnable implements Runnable {

	final WebVideoEpisodeView episodeView;

	EpisodeFocusRunnable(WebVideoEpisodeView view) {
		episodeView = view;
	}

	public final void run() {
		this.episodeView.requestFocus();
		if (this.episodeView.source != null) {
			if (this.episodeView.source.isSeasonal()) {
				if (this.episodeView.listView != null)
					this.episodeView.listView.requestFocus();
			} else {
				if (this.episodeView.gridView != null)
					this.episodeView.gridView.requestFocus();
			}

			if (this.episodeView.sortButton != null)
				this.episodeView.sortButton.setFocusable(true);
		}
	}
}
