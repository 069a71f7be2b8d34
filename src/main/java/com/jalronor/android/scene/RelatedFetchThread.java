/*
 * Background thread that needs an activity and a non-empty keyword; it builds a typed search url
 * for the keyword and requests it, with RelatedFetchRequest handling the reply and the keyword as
 * tag.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class RelatedFetchThread extends Thread {
	final SearchScene scene;
	final int type;
	
	RelatedFetchThread(SearchScene s,int t) {
		scene = s;
		type = t;
	}
	
	@Override
	public void run() {
		if (scene.activity == null || Utility.stringIsEmpty(scene.keyword)) {
			return;
		}
		
		String url = ApiUrls.getTypedSearchUrl(scene.keyword, "chinese", type, ApiUrls.getSearchPageSize());
		WebDataApi.requestWebVideo(url, type, new RelatedFetchRequest(this, url),
				scene.keyword, true);
	}
}
