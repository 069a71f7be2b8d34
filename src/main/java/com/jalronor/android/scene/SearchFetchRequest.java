/*
 * Handles the reply to the keyword-less top-list fetch of SearchFetchThread. A reply counts only
 * if the scene still holds the same request id and type, has an empty keyword and still has its
 * activity. For type 1 the cached response also feeds the keyword strip. In every accepted case
 * updateItem gets the response text or an empty string, with the error flag and code on failure.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.VideoListResult;

final class SearchFetchRequest implements AsyncRequest {
	final SearchFetchThread owner;
	final String url;
	SearchFetchRequest(SearchFetchThread owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void RequestComplete(Object tag, Object data) {
		// An empty keyword marks the top-list mode set by onImageReady mode 18; a keyword search
		// started meanwhile makes this reply stale.
		if (owner.owner.requestId != owner.requestTime
				|| owner.owner.searchType != owner.type
				|| !Utility.stringIsEmpty(owner.owner.keyword) || owner.owner.activity == null) {
			return;
		}
		
		String video_result = CacheManager.readCache(url,
				CacheType.WebVideoData, false);
		if (owner.type == 1) {
			VideoListResult video_parser_result = null;
			if (data != null && data instanceof VideoListResult) {
				video_parser_result = (VideoListResult) data;
			}
			// With plugin_success true and related false, keywords are built from video titles but
			// no count title is posted.
			SearchScene.handleSearchResult(owner.owner, video_result, video_parser_result, true, false);
		}
		owner.owner.updateItem(url, owner.requestTime, owner.tabId, owner.subType,
				owner.mode, video_result != null ? video_result : "", false, false, 0);
	}
	
	@Override
	public void RequestError(Object tag, int code, String reason) {
		if (owner.owner.requestId != owner.requestTime
				|| owner.owner.searchType != owner.type
				|| !Utility.stringIsEmpty(owner.owner.keyword) || owner.owner.activity == null) {
			return;
		}
		
		String video_result = CacheManager.readCache(url,
				CacheType.WebVideoData, false);
		if (owner.type == 1) {
			SearchScene.handleSearchResult(owner.owner, video_result, null, true, false);
		}
		owner.owner.updateItem(url, owner.requestTime, owner.tabId, owner.subType,
				owner.mode, video_result != null ? video_result : "", false, true, code);
	}
}
