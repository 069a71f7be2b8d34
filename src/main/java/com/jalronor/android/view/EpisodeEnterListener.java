/*
 * Plays the grid's selected episode when Enter or D-pad center goes down. That down event is
 * consumed even when there is no grid, while key up and other keys pass on.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

final class EpisodeEnterListener implements android.view.View.OnKeyListener {

	final WebVideoEpisodeView episodeView;

	EpisodeEnterListener(WebVideoEpisodeView view) {
		episodeView = view;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				if (episodeView.gridView != null)
					WebVideoEpisodeView.playEpisode(episodeView, episodeView.gridView
							.getSelectedItemPosition());
				return true;
			}
		}
		return false;
	}
}
