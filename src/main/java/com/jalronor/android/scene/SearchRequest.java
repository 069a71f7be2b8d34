/*
 * Handles the reply to a keyword search issued by SearchTask. The tag must equal the scene's
 * current keyword, search type and request id joined as a string, the same form SearchTask builds,
 * so any newer search makes older replies stale. Accepted replies read the response text from the
 * web-video cache, update keywords and count for type 1, and pass the text to updateItem.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.VideoListResult;

final class SearchRequest implements AsyncRequest {
	final SearchTask task;
	final String url;
	SearchRequest(SearchTask task, String url) {
		this.task = task;
		this.url = url;
	}
	
	@Override
	public void RequestComplete(Object tag, Object data) {
		// For example, keyword "abc", type 1 and request id 5 give the tag "abc15".
		if (!tag.equals(task.scene.keyword + task.scene.searchType
				+ task.scene.requestId) || task.scene.activity == null) {
			return;
		}
		
		String video_result = CacheManager.readCache(url,
				CacheType.WebVideoData, false);
		if (task.type == 1) {
			VideoListResult video_parser_result = null;
			if (data != null && data instanceof VideoListResult) {
				video_parser_result = (VideoListResult) data;
			}
			SearchScene.handleSearchResult(task.scene, video_result, video_parser_result,
					(task.searchMode == 2) || (task.searchMode == 3), true);
		}
		task.scene.updateItem(url, task.requestTime, task.tabId, task.subType, task.mode,
				video_result != null ? video_result : "", false, false, 0);
	}
	
	@Override
	public void RequestError(Object tag, int code, String reason) {
		if (!tag.equals(task.scene.keyword + task.scene.searchType
				+ task.scene.requestId) || task.scene.activity == null) {
			return;
		}
		
		String video_result = CacheManager.readCache(url,
				CacheType.WebVideoData, false);
		if (task.type == 1) {
			SearchScene.handleSearchResult(task.scene, video_result, null,
					(task.searchMode == 2) || (task.searchMode == 3), true);
		}
		task.scene.updateItem(url, task.requestTime, task.tabId, task.subType, task.mode,
				video_result != null ? video_result : "", false, true, code);
	}
}
