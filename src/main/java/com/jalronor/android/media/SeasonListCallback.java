/*
 * Handles the reply to a season-list request. An ArrayList is first cached in the manager under
 * the id passed at construction, which is the video id from requestSeasonList, and is then handed
 * to the listener. Null, wrong-typed or failed replies become onError calls.
 */
package com.jalronor.android.media;

import com.belnovio.android.net.util.AsyncRequest;

import java.util.ArrayList;

final class SeasonListCallback implements AsyncRequest {
	final VideoDataManager manager;
	final ResultListener listener;
	final int seasonId;

	SeasonListCallback(VideoDataManager manager, ResultListener listener, int seasonId) {
		this.manager = manager;
		this.listener = listener;
		this.seasonId = seasonId;
	}

	@Override
	public final void RequestComplete(Object request, Object result) {
		ArrayList list;
		if (result == null) {
			if (this.listener != null) {
				listener.onError(6);
			}
		} else if (result instanceof ArrayList) {
			list = (ArrayList) result;
			// Caching happens even without a listener, so getCachedSeasonList can serve the list
			// later.
			manager.cacheSeasonList(seasonId, list);
			if (this.listener != null) {
				listener.onResult(list);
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
