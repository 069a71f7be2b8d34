/*
 * Shows the navigation tabs returned for a topic category. With no tab bar or no tabs, it hides
 * the bar, shows the empty view and dismisses loading. Otherwise it fills the bar with each
 * QueryParam's display name, tags each tab with its param, installs TopItemClickListener, posts a
 * focus request and sends a centre key press to the bar.
 */
package com.jalronor.android.activity;

import android.view.KeyEvent;
import android.view.View;

import com.jalronor.android.media.ChannelNavigation;
import com.jalronor.android.media.QueryParam;

final class TopicListShowTask implements Runnable {
    final TopicListActivity activity;
    final ChannelNavigation result;
    
    TopicListShowTask(TopicListActivity activity, ChannelNavigation result) {
        this.activity = activity;
        this.result = result;
    }
    
	@Override
	public final void run() {
		// Loading is dismissed here only on the empty path; on the content path the page load
		// dismisses it.
		if (activity.tabContainer == null || result == null || result.getNavs() == null || result.getNavs().size() <= 0) {
			if (activity.tabContainer != null) {
				activity.tabContainer.setVisibility(View.GONE);
			}
			TopicListActivity.setEmptyVisible(activity, true);
			activity.dismissLoadingDelayed();
		} else {
			TopicListActivity.setEmptyVisible(activity, false);
			activity.tabContainer.setVisibility(View.VISIBLE);
			int count = result.getNavs().size();
			String[] itemNames = new String[count];
			Object[] tags = new Object[count];
			for (int i = 0; i < count; i++) {
				QueryParam param = (QueryParam) result.getNavs().get(i);
				// A null entry leaves a null name and tag at that index, and the slot is still
				// passed to setItems.
				if (param != null) {
					itemNames[i] = param.displayName;
					tags[i] = param;
				}
			}
			activity.tabContainer.setOnItemClickListener(new TopItemClickListener(this));
			activity.tabContainer.setItems(itemNames, tags);
			activity.tabContainer.post(new TopicListFocusTask(this));
			if (activity.tabContainer != null && activity.tabContainer.getChildCount() > 0) {
				activity.tabContainer.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
			}
		}
	}
}
