/*
 * Sets up the topic list screen. It sets the title from the "categoryTitle" extra and attaches a
 * new TopicViewAdapter to the grid as both adapter and image-load scroll listener. It also
 * registers the activity for refresh, adds a key listener, shows loading and requests the
 * category's navigation tabs.
 */
package com.jalronor.android.activity;

import com.jalronor.android.adapter.TopicViewAdapter;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;

final class TopicListInitTask implements Runnable {
    final TopicListActivity activity;
    
    TopicListInitTask(TopicListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		if (activity.topToolView != null) {
			activity.topToolView.setTitle(activity.getIntent().getStringExtra("categoryTitle"), "");
		}
		if (activity.gridView != null) {
			activity.adapter = new TopicViewAdapter();
			activity.gridView.setAdapter(activity.adapter);
			activity.gridView.setImageLoadScrollListener(activity.adapter);
			activity.gridView.setRefreshListener(activity);
			activity.gridView.setOnKeyListener(new TopicListKeyListener(this));
		}
		activity.showLoading();
		// -89 is used when no "categoryId" extra was passed; the request is tagged 1001.
		int id = activity.getIntent().getIntExtra("categoryId", -89);
		WebDataApi.requestTvNavigation(ApiUrls.getTvTopicNavUrl(id, id), activity, Integer.valueOf(1001), true);
	}
}
