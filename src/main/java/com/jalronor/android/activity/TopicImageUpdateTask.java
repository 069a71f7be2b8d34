/*
 * Loads a topic's background and poster images into the activity's two image views, using the URLs
 * held by the given TopicInfo.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.TopicInfo;

final class TopicImageUpdateTask implements Runnable {
    final TopicContentListActivity activity;
    final TopicInfo item;
    
    TopicImageUpdateTask(TopicContentListActivity activity, TopicInfo item) {
        this.activity = activity;
        this.item = item;
    }
    
	@Override
	public final void run() {
		TopicContentListActivity.loadImage(activity, item.getTopicBackground(), activity.leftArrow);
		TopicContentListActivity.loadImage(activity, item.getPosterImage(), activity.rightArrow);
	}
}
