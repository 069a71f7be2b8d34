/*
 * Handles the reply to a request for a video's current season episodes. An EpisodeList inherits
 * the sort order of the season's previous group, replaces that group, and then goes to the
 * listener. Null, wrong-typed or failed replies go to onError.
 */
package com.jalronor.android.media;

import com.belnovio.android.net.util.AsyncRequest;

final class EpisodeCallback implements AsyncRequest {
	final VideoDataManager manager;
	final ResultListener listener;
	final VideoCollection season;

	EpisodeCallback(VideoDataManager manager, ResultListener listener, VideoCollection season) {
		this.manager = manager;
		this.listener = listener;
		this.season = season;
	}

	@Override
	public final void RequestComplete(Object request, Object result) {
		EpisodeList episodes;
		if (result == null) {
			if (this.listener != null) {
				listener.onError(6);
			}
		} else if (result instanceof EpisodeList) {
			episodes = (EpisodeList) result;
			if (this.season != null) {
				// The old group's order is read before setGroup replaces it, because afterwards
				// getGroup would return the new list itself.
				if (this.season.getGroup() != null) {
					episodes.setOrder(this.season.getGroup().getOrder());
				}
				this.season.setGroup(episodes);
			}
			if (this.listener != null) {
				listener.onResult(episodes);
			}
		} else if (this.listener != null) {
			listener.onError(2);
		}
		return;
	}

	@Override
	public final void RequestError(Object request, int errorCode, String message) {
		if (this.listener != null) {
			listener.onError(errorCode);
		}
		return;
	}
}
