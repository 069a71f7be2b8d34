/*
 * Plays the clicked position through the episode view's static playEpisode, the same path the
 * Enter key listener uses.
 */
package com.jalronor.android.view;

import android.view.View;
import android.widget.AdapterView;

final class EpisodeItemClickListener implements AdapterView.OnItemClickListener {

	final WebVideoEpisodeView episodeView;

	EpisodeItemClickListener(WebVideoEpisodeView view) {
		episodeView = view;
	}

	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		WebVideoEpisodeView.playEpisode(episodeView, position);
	}
}
