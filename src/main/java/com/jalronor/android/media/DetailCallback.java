/*
 * Turns the reply to an episode-list request for one video and season into listener calls: an
 * EpisodeList is stored as the season's group and passed on. A null reply becomes error 6, any
 * other type becomes error 2, and a request error passes its code through.
 */
package com.jalronor.android.media;

import com.belnovio.android.net.util.AsyncRequest;

final class DetailCallback implements AsyncRequest {
	final VideoDataManager manager;
	final ResultListener listener;
	final VideoDetail video;
	final VideoCollection season;

	DetailCallback(VideoDataManager manager, ResultListener listener, VideoDetail video, VideoCollection season) {
		this.manager = manager;
		this.listener = listener;
		this.video = video;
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
			// The order comes from the video's current season group, which need not be the season
			// held in this callback.
			if (this.video != null && this.video.getCurrentSeason() != null && this.video.getCurrentSeason().getGroup() != null) {
				episodes.setOrder(this.video.getCurrentSeason().getGroup().getOrder());
			}
			if (this.season != null) {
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
