/*
 * Makes the topic content screen's empty view visible; it changes nothing else.
 */
package com.jalronor.android.activity;

final class TopicShowLoadingTask implements Runnable {
    final TopicContentListActivity activity;
    
    TopicShowLoadingTask(TopicContentListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		TopicContentListActivity.setEmptyVisible(activity, true);
	}
}
