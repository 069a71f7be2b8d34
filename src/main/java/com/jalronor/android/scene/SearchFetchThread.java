/*
 * Background thread for the top-list view. Unless the scene has lost its activity, it requests the
 * top url for its type. SearchFetchRequest then uses the stored request time and type to detect
 * stale replies and passes tab, sub type and mode on to updateItem.
 */
package com.jalronor.android.scene;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class SearchFetchThread extends Thread {
	final SearchScene owner;
	final int type;
	final long requestTime;
	final int tabId;
	final int subType;
	final int mode;
	
	SearchFetchThread(SearchScene s,int t, long r, int tab, int st, int m) {
		owner = s;
		type = t;
		requestTime = r;
		tabId = tab;
		subType = st;
		mode = m;
	}
	
	@Override
	public void run() {
		if (owner.activity == null) {
			return;
		}
		
		String url = ApiUrls.getTopUrl(type, ApiUrls.getSearchPageSize());
		// The tag is 0 because staleness is judged from the thread's fields, not from the tag.
		WebDataApi.requestWebVideo(url, type, new SearchFetchRequest(this, url),
				0, true);
	}
}
