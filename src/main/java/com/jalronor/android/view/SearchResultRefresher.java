package com.jalronor.android.view;

/**
 * Moves the grid on to the next page; does nothing while the view has no grid.
 */
final class SearchResultRefresher implements Runnable {

	final SearchResultView searchResultView;
	
	SearchResultRefresher(SearchResultView view) {
		searchResultView = view;
	}

	@Override
	public final void run() {
		if(searchResultView.gridView != null)
			searchResultView.gridView.loadNextPage();
	}
}
