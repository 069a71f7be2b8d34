/*
 * Describes the query for the TV plugin search: the scene's live keyword, pages of 24, and a start
 * position of (page - 1) * 24 + 1 computed from the value passed as searchType; 1 gives 1 and 2
 * gives 25.
 */
package com.jalronor.android.scene;

import com.belnovio.android.plugin.ITVSearchSource;

final class TvSearchSource implements ITVSearchSource {
	final SearchScene scene;
	final int page;
	TvSearchSource(SearchScene s, int searchType) {
		scene = s;
		page = searchType;
	}

	@Override
	public int getPageCount() {
		return 24;
	}

	@Override
	public int getPageNumber() {
		return (page - 1) * 24 + 1;
	}

	@Override
	public String getKeyword() {
		return scene.keyword;
	}
}
