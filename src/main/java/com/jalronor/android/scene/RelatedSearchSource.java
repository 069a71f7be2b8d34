/*
 * Describes the related-results query for the TV search plugin: the scene's current keyword, read
 * on each call, with fixed values of 8 for both page count and page number.
 */
package com.jalronor.android.scene;

import com.belnovio.android.plugin.ITVSearchSource;

final class RelatedSearchSource implements ITVSearchSource {
	final SearchScene scene;
	RelatedSearchSource(SearchScene s) {
		scene = s;
	}

	@Override
	public int getPageCount() {
		return 8;
	}

	@Override
	public int getPageNumber() {
		return 8;
	}

	@Override
	public String getKeyword() {
		return scene.keyword;
	}
}
