/*
 * Handles the result of a web video list request made by a UrlListRunnable. It reads the cached
 * data for the URL and, in mode 1, parses that data's image_list array into the scene's items. It
 * then passes the data, with the runnable's time, index, flags and type, to the scene's
 * updateItem. A non-empty VideoListResult also sets the scene's timeLabel from its cursor.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.JsonHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.TopicEntry;
import com.jalronor.android.media.VideoListResult;

import org.json.JSONObject;

final class WebVideoDataCallback implements AsyncRequest {
	final UrlListRunnable owner;
	final String url;
	WebVideoDataCallback(UrlListRunnable parent,String requestURL){
		this.owner = parent;
		this.url = requestURL;
	}

	public final void RequestComplete(Object request, Object found) {
		// Despite its name, this holds the result's hasMore flag, and only when the list is
		// non-empty.
		boolean error = false;
		if (found != null && found instanceof VideoListResult
				&& ((VideoListResult) found).videoList != null
				&& ((VideoListResult) found).videoList.size() > 0) {
			this.owner.owner.timeLabel = ((VideoListResult) found).cursor;
			error = ((VideoListResult) found).hasMore;
		}
		// The cache is read before any deletion, so updateItem still receives the text even when
		// its cache entry is then removed.
		String data = CacheManager.readCache(url,
				CacheType.WebVideoData,
				false);
		boolean needClear = false;
		// When hasMore is true, the cache entry is deleted and updateItem is told to clear.
		if (error) {
			needClear = true;
			CacheManager.deleteCache(url,
					CacheType.WebVideoData);
		}
		// Mode 1 replaces the scene's items on success as well as on error.
		if (this.owner.mode == 1) {
			JSONObject jsonData = JsonHelper
					.parseJSONObject(data);
            this.owner.owner.items = TopicEntry.parseEntries(JsonHelper
					.getJSONArray(jsonData, "image_list"));
		}
		this.owner.owner.updateItem(url,
				this.owner.time, this.owner.index,
				this.owner.flags, this.owner.type,
				data != null ? data : "",  needClear, false, 0);
	}

	/**
	 * On error the cache is kept, and updateItem gets the error flag with the request's code.
	 */
	public final void RequestError(Object request,
			int errorCode, String errorMessage) {
		String data = CacheManager.readCache(url,
				CacheType.WebVideoData,
				false);

		if (this.owner.mode == 1) {
			JSONObject jsonData = JsonHelper
					.parseJSONObject(data);
            this.owner.owner.items = TopicEntry.parseEntries(JsonHelper
					.getJSONArray(jsonData, "image_list"));
		}

		this.owner.owner.updateItem(url,
				this.owner.time, this.owner.index,
				this.owner.flags, this.owner.type,
				data != null ? data : "", false,
				true, errorCode);

	}
}
