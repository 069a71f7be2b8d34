/*
 * Handles a click on a topic tab. A view tagged with a QueryParam restarts paging, hides the empty
 * view and reloads the topic page with that parameter. The parameter is then stored on the grid
 * and its saved position cleared.
 */
package com.jalronor.android.activity;

import android.view.View;

import com.jalronor.android.media.QueryParam;

final class TopItemClickListener implements View.OnClickListener {
    final TopicListShowTask owner;
    
    TopItemClickListener(TopicListShowTask owner) {
        this.owner = owner;
    }
    
	@Override
	public final void onClick(View view) {
		Object tag = view.getTag();
		// Views without a QueryParam tag are ignored.
		if (tag != null && tag instanceof QueryParam) {
			QueryParam param = (QueryParam) tag;
			// The page index is reset before the reload, so the request starts from the first
			// page.
			TopicListActivity.resetPageIndex(owner.activity);
			TopicListActivity.setEmptyVisible(owner.activity, false);
			TopicListActivity.reloadTopicPage(owner.activity, param);
			if (owner.activity.gridView != null) {
				owner.activity.gridView.setTag(param);
				owner.activity.gridView.clearSavedPosition();
			}
		}
	}
}
