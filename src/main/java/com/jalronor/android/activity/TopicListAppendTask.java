/*
 * UI-thread step that applies one loaded page of topics to the grid. On page 1 it replaces the
 * list and shows or hides the empty view. On later pages it appends, and when the last item is
 * visible and loading is showing, it moves the selection on to the new page. The page index
 * advances only for a non-empty page, and loading is dismissed in every case.
 */
package com.jalronor.android.activity;

import java.util.ArrayList;

final class TopicListAppendTask implements Runnable {
    final TopicListActivity activity;
    final ArrayList list;
    
    TopicListAppendTask(TopicListActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }
    
	@Override
	public final void run() {
		if (activity.adapter != null) {
			ArrayList arrayList = null;
			if (list != null && list.size() > 0) {
				// The copy keeps later changes to the caller's list away from the adapter; empty
				// input stays null.
				arrayList = new ArrayList(list);
			}
			if (activity.pageIndex == 1) {
				if (arrayList != null && arrayList.size() > 0) {
					TopicListActivity.setEmptyVisible(activity, false);
					if (activity.gridView != null) {
						activity.gridView.setSelection(0);
						// Marks the first three grid rows as the visible range; with 4 columns
						// that is positions 0 to 11.
						activity.adapter.onRangeChanged(0, activity.gridView.getNumColumns() * 3 - 1);
					}
				} else {
					TopicListActivity.setEmptyVisible(activity, true);
				}
				activity.adapter.setList(arrayList);
			} else {
				boolean handledFlag = false;
				if (activity.gridView != null) {
					handledFlag = activity.gridView.isLastItemVisible();
					if (arrayList != null && arrayList.size() > 0 && handledFlag && activity.isLoadingShowing()) {
						activity.gridView.selectNextPage(arrayList);
						activity.gridView.loadNextPage();
					} else {
						activity.adapter.onRangeChanged(activity.gridView.getFirstVisiblePosition(),
								activity.gridView.getLastVisiblePosition());
					}
				}
				activity.adapter.appendList(arrayList);
			}
			if (arrayList != null && arrayList.size() > 0) {
				// An empty page leaves pageIndex unchanged, so the next request asks for the same
				// page again.
				activity.pageIndex++;
			}
			if (activity.gridView != null) {
				activity.gridView.onLoadComplete();
			}
		}
		activity.dismissLoadingDelayed();
	}
}
