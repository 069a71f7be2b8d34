/*
 * Sets up the list screen. It reads the category id (default 1) into loadedPage and the title from
 * the intent, and wires the grid's refresh and key listeners and the scroll listener. It then
 * resets the condition map, shows loading and requests the navigation for that category with
 * request code 1001.
 */
package com.jalronor.android.activity;

import java.util.HashMap;

import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class ListInitTask implements Runnable {
    final WebVideoListActivity activity;

    ListInitTask(WebVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadedPage = this.activity.getIntent().getIntExtra("categoryId", 1);
        if (this.activity.topToolView != null) {
            this.activity.topToolView.setTitle(this.activity.getIntent().getStringExtra("categoryTitle"), "");
        }
        if (this.activity.gridView != null) {
            this.activity.gridView.setRefreshListener(this.activity);
            this.activity.gridView.setOnKeyListener(new ListKeyListener(this));
        }
        if (this.activity.conditionScrollView != null) {
            this.activity.conditionScrollView.setScrollListener(this.activity);
        }
        // Conditions start empty, so the first click on any strip item does not count as already
        // selected.
        this.activity.conditions = new HashMap();
        this.activity.showLoading();
        WebDataApi.requestTvNavigation(ApiUrls.getTvNavUrl(this.activity.loadedPage), this.activity, Integer.valueOf(1001), true);
    }
}
