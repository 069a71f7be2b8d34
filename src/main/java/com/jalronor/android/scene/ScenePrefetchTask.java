package com.jalronor.android.scene;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

/**
 * Fetches the filter data for the owner's type. The captured timestamp, scene type, page and sort
 * order are echoed back to updateItem.
 */
final class ScenePrefetchTask implements Runnable {
	final WebVideoListScene owner;
	final long timestamp;
	final int sceneType;
	final int pageIndex;
	final int sortOrder;
	ScenePrefetchTask(WebVideoListScene owner,long timestamp, int sceneType, int pageIndex, int sortOrder){
		this.owner = owner;
		this.timestamp = timestamp;
		this.sceneType = sceneType;
		this.pageIndex = pageIndex;
		this.sortOrder = sortOrder;
	}
	public final void run() {
		String url = ApiUrls
				.getTvFilterUrl(this.owner.getType());
		WebDataApi.requestTvFilter(
				url,
				new PrefetchRequestCallback(this,url),
				Integer.valueOf(0), true);

	}
}
