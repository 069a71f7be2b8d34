/*
 * Request callback for ScenePrefetchTask. On completion or on error, it reads the cached web video
 * data for the URL. It then passes that data, with the parent's timestamp, scene type, page and
 * sort order, to the owner's updateItem.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;

final class PrefetchRequestCallback implements AsyncRequest {
	final ScenePrefetchTask parent;
	final String url;
	PrefetchRequestCallback(ScenePrefetchTask parent,String url){
		this.parent = parent;
		this.url = url;
	}
	/**
	 * Completion reports no error and code 0, and a cache miss is sent as an empty string.
	 */
	public final void RequestComplete(Object request, Object result) {
		String data = CacheManager.readCache(url,
				CacheType.WebVideoData,
				false);
		this.parent.owner.updateItem(
				url,
				this.parent.timestamp,
				this.parent.sceneType,
				this.parent.pageIndex,
				this.parent.sortOrder,
				data != null ? data : "", false,
				false, 0);
	}

	/**
	 * Errors still pass any cached text, with the error flag set to true and the request's error
	 * code.
	 */
	public final void RequestError(Object request, int errorCode,
			String errorMessage) {
		String data = CacheManager.readCache(
				url, CacheType.WebVideoData,
				false);
		this.parent.owner.updateItem(
				url,
				this.parent.timestamp,
				this.parent.sceneType,
				this.parent.pageIndex,
				this.parent.sortOrder,
				data != null ? data : "",
				false, true, errorCode);
	}
}
