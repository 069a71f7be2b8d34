/*
 * Finishes the related-keyword list started in SearchScene.handleSearchResult by appending the
 * plugin's related TV titles to the shared list and posting it. Failure and success both post the
 * list, so keywords already taken from video titles are shown either way.
 */
package com.jalronor.android.scene;

import com.belnovio.android.plugin.ITVSearchCallback;
import com.belnovio.android.plugin.ITVSearchResult;
import com.belnovio.android.plugin.ITVSearchResultItem;
import com.belnovio.android.plugin.ITVSearchSource;
import com.belnovio.android.plugin.ParserException;
import com.jalronor.android.media.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

final class RelatedSearchCallback implements ITVSearchCallback {
	final SearchScene scene;
	final ArrayList<SearchKeyword> results;
	RelatedSearchCallback(SearchScene scene, ArrayList<SearchKeyword> results) {
		this.scene = scene;
		this.results = results;
	}
	
	@Override
	public void parseFailed(ITVSearchSource source, ParserException error) {
		// RelatedSearchSource returns scene.keyword live, so this passes whenever the keyword is
		// non-null.
		if ((source == null) || (source.getKeyword() == null)
				|| !source.getKeyword().equals(scene.keyword)) {
			return;
		}

		SearchScene.postRelatedKeywords(scene, results);
	}

	@Override
	public void parseSuccess(ITVSearchSource source, ITVSearchResult result,
			boolean fromCache) {
		if ((source == null) || (source.getKeyword() == null)
				|| !source.getKeyword().equals(scene.keyword)) {
			return;
		}

		if ((result != null) && (result.getItems() != null)) {
			List<ITVSearchResultItem> items = result.getItems();
			int size = items.size();
			if (size > 0) {
				// Titles become kind-2 keywords, skipping duplicates by equals, until the list
				// holds 8, the scene's relatedPageSize; e.g. entering with 5 keywords, at most 3
				// more are added.
				for (int i = 0; i < size; i++) {
					ITVSearchResultItem item = items.get(i);
					if (item != null) {
						SearchKeyword k = new SearchKeyword(
								item.getTitle(), 2);
						if (!results.contains(k)) {
							results.add(k);
						}
					}
					if (results.size() == 8) {
						break;
					}
				}
			}
		}
		
		SearchScene.postRelatedKeywords(scene, results);
	}
}
