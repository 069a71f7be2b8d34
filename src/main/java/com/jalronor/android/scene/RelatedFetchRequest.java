/*
 * Handles the reply to the related fetch started by RelatedFetchThread. Replies are dropped when
 * the tag no longer equals the scene's keyword or the scene has lost its activity. Otherwise the
 * response text is read from the web-video cache by url and passed to handleSearchResult with
 * related set and plugin_success off, so only the video-count tab title changes.
 */
package com.jalronor.android.scene;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.VideoListResult;

final class RelatedFetchRequest implements AsyncRequest {
	final String url;
	final RelatedFetchThread owner;
	RelatedFetchRequest(RelatedFetchThread owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void RequestComplete(Object tag, Object data) {
		if (!tag.equals(owner.scene.keyword)
				|| owner.scene.activity == null) {
			return;
		}
		
		String video_result = CacheManager.readCache(url,
				CacheType.WebVideoData, false);
		VideoListResult video_parser_result = null;
		// data is used only when it is already a parsed VideoListResult; otherwise
		// handleSearchResult parses the cached JSON itself.
		if (data != null && data instanceof VideoListResult) {
			video_parser_result = (VideoListResult) data;
		}
		SearchScene.handleSearchResult(owner.scene, video_result, video_parser_result, false, true);
	}
	
	@Override
	public void RequestError(Object tag, int code, String reason) {
		if (!tag.equals(owner.scene.keyword)
				|| owner.scene.activity == null) {
			return;
		}
		
		String video_result = CacheManager.readCache(url,
				CacheType.WebVideoData, false);
		SearchScene.handleSearchResult(owner.scene, video_result, null, false, true);
	}
}
