/*
 * Sends a search request from a background thread for the keyword given at construction. It only
 * does so if the owning activity is not flagged destroyed and the view's keyword still matches,
 * ignoring case.
 */
package com.jalronor.android.view;

import android.os.AsyncTask;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.api.ApiUrls;

final class SearchResultTask extends AsyncTask {

	private String keyword;
	private boolean searching = false;
	final SearchResultView searchResultView;

	public SearchResultTask(SearchResultView view, String keyword) {
		super();
		searchResultView = view;
		this.keyword = keyword;
	}
	
	public final String getKeyword() {
		return keyword;
	}
	
	public final boolean isSearching() {
		return searching;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		if(((MRBaseActivity)searchResultView.getContext()).isDestroyedFlag())
			return null;
		// The searching flag lets a task issue at most one request. An empty keyword, or one the
		// view has since replaced, is skipped.
		if(!searching && !Utility.stringIsEmpty(keyword) && keyword.equalsIgnoreCase(searchResultView.keyword)){
			//do search...
			searching = true;
			WebDataApi.requestWebVideo(ApiUrls.getSearchUrl(keyword, searchResultView.page, ApiUrls.getSearchPageSize()), searchResultView.page, searchResultView, keyword, true);
		}
		return null;
	}
}
