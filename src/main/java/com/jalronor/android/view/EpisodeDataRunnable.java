/*
 * Applies a loaded episode list to the episode view's adapter. Null data clears the adapter.
 * Otherwise it scrolls the grid to the top, sets the filter id, stores the list on the sort
 * button, copies the items into the adapter and invalidates it.
 */
package com.jalronor.android.view;

import com.jalronor.android.media.EpisodeList;

import java.util.ArrayList;

final class EpisodeDataRunnable implements Runnable {
	final WebVideoEpisodeView episodeView;
	final Object data;

	EpisodeDataRunnable(WebVideoEpisodeView view, Object obj) {
		episodeView = view;
		data = obj;
	}

	public final void run() {
		if (episodeView.episodeAdapter == null)
			return;
		if (data == null)
			episodeView.episodeAdapter.setList(null);
		else {
			if (episodeView.gridView != null)
				episodeView.gridView.setSelection(0);
			// Filter id 0 is used when the view has no current group.
			episodeView.episodeAdapter
					.setFilterId((episodeView.currentGroup == null) ? 0
							: episodeView.currentGroup.getCollectionId());
			EpisodeList episodeList = (EpisodeList) data;
			if (episodeView.sortButton != null) {
				(episodeView.sortButton).setTag(episodeList);
				(episodeView).updateSortButton();
			}
			if (episodeList.getItems() != null)
				episodeView.episodeAdapter.setList(new ArrayList(episodeList.getItems()));
			else
				episodeView.episodeAdapter.setList(null);
			episodeView.episodeAdapter.notifyDataSetInvalidated();
		}
	}
}
