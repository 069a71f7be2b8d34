/*
 * Refreshes the episode adapter. When the sort button holds an EpisodeList and data is an Integer
 * index inside the adapter's range, it moves the grid selection there.
 */
package com.jalronor.android.view;

import com.jalronor.android.media.EpisodeList;

final class EpisodeNotifyRunnable implements Runnable {
	final WebVideoEpisodeView episodeView;
	final Object data;

	EpisodeNotifyRunnable(WebVideoEpisodeView view, Object obj) {
		episodeView = view;
		data = obj;
	}

	public final void run() {
		if (episodeView.episodeAdapter == null)
			return;
		episodeView.episodeAdapter.notifyDataSetChanged();

		if (episodeView.sortButton != null && episodeView.sortButton.getTag() != null && episodeView.sortButton.getTag() instanceof EpisodeList) {
			if (episodeView.gridView == null)
				return;
			if (data == null || !(data instanceof Integer) || ((Integer) data).intValue() < 0 || ((Integer) data).intValue() >= episodeView.episodeAdapter.getCount())
				return;
			int selection = ((Integer) data).intValue();
			// Order 0 mirrors the index: with 10 items, index 2 becomes 10 - 2 - 1 = 7.
			if (((EpisodeList) episodeView.sortButton.getTag()).getOrder() == 0)
				selection = episodeView.episodeAdapter.getCount() - selection - 1;
			episodeView.gridView.setSelection(selection);
		}
	}
}
