/*
 * Requests the navigation data for the scene's listId, passing listId as both url arguments, and
 * routes the reply to TopicListCallback, which forwards the cached data to TopicListScene.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;

final class TopicListLoader implements Runnable {
    final int itemId;
    final TopicListScene scene;
    final long requestId;
    final int subType;
    final int totalItems;

    TopicListLoader(TopicListScene scene, long requestId, int itemId, int subType, int totalItems) {
        this.scene = scene;
        this.requestId = requestId;
        this.itemId = itemId;
        this.subType = subType;
        this.totalItems = totalItems;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Returns without a request if the activity is gone.
        if (this.scene.isActivityGone()) {
            return;
        }
        String url = ApiUrls.getTvTopicNavUrl(this.scene.listId, this.scene.listId);
        WebDataApi.requestTvNavigation(url, new TopicListCallback(this, url), 0, true);
    }
}
