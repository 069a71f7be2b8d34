package com.jalronor.android.view;

/**
 * Does nothing while the view has no loader.
 */
final class SearchResultRefresher implements Runnable {

	final SearchResultView searchResultView;
	
	SearchResultRefresher(SearchResultView view) {
		searchResultView = view;
	}

	@Override
	public final void run() {
		if(searchResultView.loader != null)
			searchResultView.loader.refresh();
	}
}
