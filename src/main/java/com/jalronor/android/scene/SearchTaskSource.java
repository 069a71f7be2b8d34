/*
 * Fixed paging for the plugin TV search started by SearchTask: the first page of 24 results for
 * the task's keyword.
 */
package com.jalronor.android.scene;

import com.belnovio.android.plugin.ITVSearchSource;

final class SearchTaskSource implements ITVSearchSource {
	final SearchTask task;
	SearchTaskSource(SearchTask t) {
		task = t;
	}

	@Override
	public int getPageCount() {
		return 24;
	}

	@Override
	public int getPageNumber() {
		return 1;
	}

	@Override
	public String getKeyword() {
		return task.keyword;
	}
}
