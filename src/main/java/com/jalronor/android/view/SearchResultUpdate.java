/*
 * Applies one page of search results to a SearchResultView and runs as a Runnable. It stores the
 * total and copies the result list. On page 1 it replaces the adapter's list; on later pages it
 * appends or replaces, depending on whether the grid shows its last item. The view's page counter
 * advances only when a non-empty list arrived. After that the tip text and the grid's load state
 * are updated.
 */
package com.jalronor.android.view;

import com.molibaby.android.R;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.VideoListResult;

import java.util.ArrayList;

final class SearchResultUpdate implements Runnable {
    SearchResultUpdate(SearchResultView searchResultView, Object obj, VideoListResult videolistresult) {
        view = searchResultView;
        tag = obj;
        result = videolistresult;
    }

    final VideoListResult result;
    final Object tag;
    final SearchResultView view;

    @Override
    public final void run() {
        // A null tag is applied whatever the keyword; a tag for another keyword goes to
        // resetLoading instead.
        if(tag == null || tag.equals(view.keyword)) {
            if(view.adapter != null) {
                ArrayList arraylist = null;
                // A missing or empty result leaves arraylist null, and the page logic below still
                // runs with it. In that case total keeps its previous value.
                if(result != null && result.videoList != null && result.videoList.size() > 0) {
                    view.total = result.total;
                    arraylist = new ArrayList(result.videoList);
                }
                // Page 1 replaces the list; later pages append when the grid shows its last item, else
                // replace it.
                if(view.page == 1) {
                    view.adapter.setList(arraylist);
                    if(arraylist == null || arraylist.size() == 0) {
                        view.setContentState(ContentState.Empty);
                    }else if(view.gridView != null) {
                        // Marks the first two rows as changed. For example, with 3 columns this is
                        // positions 0 to 5.
                        view.adapter.onRangeChanged(0, 2 * view.gridView.getNumColumns() - 1);
                        view.gridView.setSelection(0);
                    }
                }else {
                    boolean flag;
                    if(view.gridView != null) {
                        flag = view.gridView.isLastItemVisible();
                    }else {
                        flag = false;
                    }
                    // The next-page selection runs only on tablets, and only when the grid is at
                    // its end and new items arrived. Otherwise just the visible range is
                    // refreshed.
                    if(view.gridView != null && flag && arraylist != null && arraylist.size() > 0 && AppHelper.isActivityTablet(view.getContext())) {
                        view.gridView.selectNextPage(arraylist);
                        view.gridView.loadNextPage();
                    }else if(view.gridView != null) {
                        view.adapter.onRangeChanged(view.gridView.getFirstVisiblePosition(), view.gridView.getLastVisiblePosition());
                    }
                    // The same last-item flag chooses between append and replace. A page that
                    // arrives while the grid is scrolled away from its end therefore replaces the
                    // shown list.
                    if(!flag) {
                        view.adapter.setList(arraylist);
                    }else {
                        view.adapter.appendList(arraylist);
                    }
                }
                // An empty page leaves page unchanged, so the counter stays on the same page
                // number.
                if(arraylist != null && arraylist.size() > 0) {
                    view.page = 1 + view.page;
                }
                if(view.tipView != null) {
                    view.tipView.setText(String.format(view.getResources().getString(R.string.searchresult_tip), new Object[] {
                        Integer.valueOf(view.total)
                    }));
                }
                if(view.gridView != null) {
                    view.gridView.onLoadComplete();
                }
            }
            // This runs for a matching or null tag even when the adapter is null.
            AppHelper.resetActivityView(view.getContext());
        }else {
            view.resetLoading();
        }
    }
}
