/*
 * Handles Enter and D-pad center on the episode title list. Key down marks the selected row
 * pressed and selects its collection through the episode view; key up clears the pressed look.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jalronor.android.adapter.EpisodeTitleAdapter;
import com.jalronor.android.media.VideoCollection;

final class EpisodeKeyListener implements android.view.View.OnKeyListener {

	final WebVideoEpisodeView episodeView;

	EpisodeKeyListener(WebVideoEpisodeView view) {
		episodeView = view;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			ListView listView = (ListView) view;
			View selectedView = listView.getSelectedView();
			// With no selected row the key is not consumed and passes to other handlers.
			if (selectedView != null) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					// The pressed state is posted to the row, so it is applied on a later UI pass
					// rather than immediately.
					selectedView.post(new EpisodePressOnRunnable(this,
							selectedView));
					episodeView.selectItem(listView.getSelectedItemPosition(),
							(EpisodeTitleAdapter) listView.getAdapter(),
							(VideoCollection) listView.getSelectedItem(),
							selectedView);
				} else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
					selectedView.post(new EpisodePressOffRunnable(this,
							selectedView));
				}
				return true;
			}
		}
		return false;
	}
}
