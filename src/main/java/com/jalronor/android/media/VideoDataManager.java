/*
 * Singleton front for video data: each request method builds an API url and sends it through
 * WebDataApi with a matching callback, which later reports to the caller's ResultListener. It also
 * holds the current WebVideo, a per-video cache of season lists kept behind soft references, and
 * the id of a video opened from search. Season lists fetched by requestSeasonList enter the cache
 * through cacheSeasonList when the reply arrives.
 */
package com.jalronor.android.media;

import android.database.Observable;
import android.util.SparseArray;

import com.belnovio.android.util.Utility;
import com.jalronor.android.MoliStat;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class VideoDataManager extends Observable {
	public final static VideoDataManager instance = new VideoDataManager();

	private WebVideo currentWebVideo;
	/**
	 * Maps a video id to a SoftReference of its season list. The map is created on the first put,
	 * and the garbage collector may clear its entries.
	 */
	private SparseArray seasonCache;
	private int viewVideoId;

	public final WebVideo getCurrentWebVideo() {
		return currentWebVideo;
	}

	/**
	 * Returns null when nothing was cached or the soft reference was cleared, so callers must be
	 * ready to refetch.
	 */
	public final ArrayList getCachedSeasonList(int videoId) {
		ArrayList seasonList = null;
		if (this.seasonCache == null) seasonList = null;
		else {
			SoftReference cache;
			cache = (SoftReference) this.seasonCache.get(videoId);
			seasonList = cache == null ? null : (ArrayList) cache.get();
		}
		return seasonList;
	}

	/**
	 * Refetches one season's episodes, bypassing the cache, only when videoId matches the current
	 * WebVideo and its detail has that season. The result is posted on the EventBus tagged with
	 * watchId.
	 */
	public final void updatePlayPosition(int videoId, int watchId, int collectionId) {
		WebVideo v;
		VideoDetail video;
		VideoCollection season;
		v = instance.currentWebVideo;
		if (v != null && v.id == videoId) {
			video = v.getDetail();
			season = video == null ? null : video.findSeason(collectionId);
		} else {
			video = null;
			season = null;
		}
		if (video != null && season != null) {
			instance.requestEpisodeList(video, season, new EpisodeListNotifier(this, watchId), true);
		}
		return;
	}

	public final void requestSeasonList(int videoId, ResultListener listener) {
		String url = ApiUrls.getTvFilterUrl(videoId);
		WebDataApi.requestTvFilter(url, new SeasonListCallback(this, listener, videoId), Integer.valueOf(4), true);
		return;
	}

	public final void requestVideoInfo(int videoId, ResultListener listener, boolean forceQuery) {
		String url = ApiUrls.getVideoIntroUrl(videoId);
		WebDataApi.requestWebVideoIntro(url, new VideoInfoCallback(this, listener), Integer.valueOf(1), forceQuery);
		return;
	}

	public final void cacheSeasonList(int videoId, ArrayList seasonList) {
		// A null list is ignored, not stored.
		if (seasonList != null) {
			if (this.seasonCache == null) {
				this.seasonCache = new SparseArray();
			}
			this.seasonCache.put(videoId, new SoftReference(seasonList));
		}
		return;
	}

	public final void setCurrentWebVideo(WebVideo value) {
		this.currentWebVideo = value;
		synchronized (mObservers) {
			for (int i = mObservers.size() - 1; i >= 0; --i) {
				mObservers.get(i);
			}
		}
		return;
	}

	/**
	 * A null video fails at once with error 6, while a null collection still sends the request
	 * with an empty url.
	 */
	public final void requestEpisodeList(VideoDetail video, VideoCollection collection, ResultListener listener, boolean ignoreCache) {
		if (video == null) {
			if (listener != null) {
				listener.onError(6);
			}
		} else {
			String url = collection == null ? "" : ApiUrls.getSourceListUrl(collection.getCollectionId());
			WebDataApi.requestWebVideoItemList(url, new DetailCallback(this, listener, video, collection), Integer.valueOf(3), ignoreCache);
		}
		return;
	}

	public final void requestCurrentEpisodes(VideoDetail video, ResultListener listener, boolean ignoreCache) {
		if (video == null) {
			if (listener != null) {
				listener.onError(6);
			}
		} else {
			String url = "";
			VideoCollection collection = video.getCurrentSeason();
			if (collection != null) {
				url = ApiUrls.getSourceListUrl(collection.getCollectionId());
			}
			// With no current season the url stays empty, and a listener, if present, gets error
			// 65535 instead of a request.
			if (Utility.stringIsEmpty(url) && listener != null) {
				listener.onError(65535);
			} else {
				WebDataApi.requestWebVideoItemList(url, new EpisodeCallback(this, listener, collection), Integer.valueOf(3), ignoreCache);
			}
		}
		return;
	}

	public final void syncWebVideos(Integer[] videoIds, ResultListener listener, String eventTag) {
		// Null or empty arrays send nothing and never call the listener.
		if (videoIds != null && videoIds.length != 0) {
			String url = ApiUrls.getVideosUrl(videoIds);
			WebDataApi.requestWebVideoFirstPage(url, new WebVideoSyncCallback(this, listener, eventTag), Integer.valueOf(5), false);
		}
		return;
	}

	public final int getViewVideoId() {
		return this.viewVideoId;
	}

	public final void setViewVideoId(int value) {
		this.viewVideoId = value;
		// Only positive ids are logged and counted; zero or negative values just set the field.
		if (this.viewVideoId > 0) {
			Utility.LogD("my", "ViewVideoFromSearch " + String.valueOf(this.viewVideoId));
			MoliStat.recordCounts("ViewVideoFromSearch", new String[]{"video"}, new String[]{String.valueOf(this.viewVideoId)});
		}
		return;
	}
}
