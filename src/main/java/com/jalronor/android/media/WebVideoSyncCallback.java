/*
 * Compares freshly fetched WebVideo entries with their stored copies and writes changed labels,
 * titles and thumbnails back. The whole result goes to the listener first. Each changed video is
 * then checked against the summaries loaded with ids -99 and -98, and one EventBus notice per
 * matched summary follows the loop. Videos with no stored copy are skipped, and request errors are
 * ignored.
 */
package com.jalronor.android.media;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

final class WebVideoSyncCallback implements AsyncRequest {
	final VideoDataManager manager;
	final ResultListener listener;
	final String tag;

	WebVideoSyncCallback(VideoDataManager manager, ResultListener listener, String tag) {
		this.manager = manager;
		this.listener = listener;
		this.tag = tag;
	}

	@Override
	public final void RequestComplete(Object request, Object result) {
		ArrayList videoList;
		Iterator it;
		WebVideo video;
		WebVideo cache;
		WebVideo playRecord;
		WebVideo favoriteRecord;
		boolean sendPlayPosition;
		boolean sendMyFavorite;
		boolean titleChanged;
		boolean thumbnailChanged;
		int changeType;
		if (result != null && result instanceof VideoListResult) {
			if (this.listener != null) {
				this.listener.onResult(result);
			}
			videoList = ((VideoListResult) result).videoList;
			if (videoList != null && videoList.size() > 0) {
				playRecord = null;
				favoriteRecord = null;
				sendPlayPosition = false;
				sendMyFavorite = false;
				for (it = videoList.iterator(); it.hasNext();) {
					video = (WebVideo) it.next();
					if (video != null) {
						cache = WebVideo.loadById(video.id);
						if (cache != null) {
							// -1: unchanged, 0: label changed, 1: title or thumbnail changed
							changeType = -1;
							titleChanged = false;
							if (!Utility.stringIsEmpty(video.label) && !video.label.equals(cache.label)) {
								changeType = 0;
								WebVideo.updateRecord(video);
							}
							if (!Utility.stringIsEmpty(video.title) && !video.title.equals(cache.title)) titleChanged = true;
							thumbnailChanged = false;
							if (!Utility.stringIsEmpty(video.thumbnail) && !video.thumbnail.equals(cache.thumbnail)) thumbnailChanged = true;
							// Title and thumbnail are written only when the label did not change,
							// and unchanged parts are filled from the cache so neither field is
							// blanked. Example: a new title with the same thumbnail gives
							// changeType 1 and keeps the cached thumbnail.
							if (changeType != 0 && (titleChanged || thumbnailChanged)) {
								if (!titleChanged) {
									video.title = cache.title;
								}
								if (!thumbnailChanged) {
									video.thumbnail = cache.thumbnail;
								}
								WebVideo.updateNameAndIcon(video.id, video.title, video.thumbnail);
								changeType = 1;
							}
							if (changeType >= 0) {
								// Both summaries are loaded at most once per reply, and only when
								// some video changed.
								if (playRecord == null) {
									playRecord = WebVideo.loadSummary(-99);
								}
								if (favoriteRecord == null) {
									favoriteRecord = WebVideo.loadSummary(-98);
								}
								if (playRecord != null && video.id == playRecord.id) sendPlayPosition = true;
								if (favoriteRecord != null && video.id == favoriteRecord.id) sendMyFavorite = true;
								if (changeType == 0) {
									video.updateTime = new Date(System.currentTimeMillis());
								}
								// For the single-video tag each changed video is posted with its
								// change type, and an unchanged title or thumbnail is cleared to
								// "" so receivers see only what changed.
								if ("notify_singlewebvideo_changed".equals(this.tag)) {
									if (!titleChanged) {
										video.title = "";
									}
									if (!thumbnailChanged) {
										video.thumbnail = "";
									}
									EventBus.getInstance().post(this.tag, Integer.valueOf(changeType), video);
								}
							}
						}
					}
				}
				// Each summary notice is posted at most once, however many videos match.
				if (sendPlayPosition) {
					EventBus.getInstance().post("notify_webvideoplayposition_changed", "notifyed", null);
				}
				if (sendMyFavorite) {
					EventBus.getInstance().post("notify_myfavorite_changed", "notifyed", null);
				}
			}
		}
		return;
	}

	@Override
	public final void RequestError(Object request, int errorCode, String message) {
		return;
	}
}
