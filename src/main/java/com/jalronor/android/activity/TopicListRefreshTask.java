/*
 * Tells the topic grid that loading has finished, if the grid exists, without changing its data.
 */
package com.jalronor.android.activity;

final class TopicListRefreshTask implements Runnable {
    final TopicListActivity activity;
    
    TopicListRefreshTask(TopicListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		if (activity.gridView != null) {
			activity.gridView.onLoadComplete();
		}
	}
}
