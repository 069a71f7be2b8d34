/*
 * Requests the view's current page of results for its keyword at the standard search page size.
 * The view receives the results, and false is passed as the final flag.
 */
package com.jalronor.android.view;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class SearchResultLoader implements Runnable {

	final SearchResultView searchResultView;
	
	SearchResultLoader(SearchResultView view) {
		searchResultView = view;
	}

	@Override
	public final void run() {
		WebDataApi.requestWebVideo(ApiUrls.getSearchUrl(searchResultView.keyword, searchResultView.page, ApiUrls.getSearchPageSize()), searchResultView.page, searchResultView, searchResultView.keyword, false);		
	}
}
