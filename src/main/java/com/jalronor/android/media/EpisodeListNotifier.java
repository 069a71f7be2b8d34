/*
 * Listener that rebroadcasts a fetched episode list on the EventBus under
 * notify_episodelist_changed, tagged with the id given at construction. Errors are dropped
 * silently.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.EventBus;

final class EpisodeListNotifier implements ResultListener {
	final VideoDataManager manager;
	final int episodeListId;

	EpisodeListNotifier(VideoDataManager manager, int episodeListId) {
		this.manager = manager;
		this.episodeListId = episodeListId;
	}

	@Override
	public final void onError(int errorCode) {
	}

	@Override
	public final void onResult(Object result) {
		EventBus.getInstance().post("notify_episodelist_changed", Integer.valueOf(this.episodeListId), result);
		return;
	}
}
