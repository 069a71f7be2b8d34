/*
 * Fetches a topic's content for TopicContentScene on its own thread, choosing the request by
 * pageType and attaching a callback that stores the topics and reports the cached data to the
 * scene.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;

final class TopicContentLoader extends Thread {
    final int itemId;
    final int pageType;
    final TopicContentScene scene;
    final long requestId;
    final int subType;
    final int action;

    TopicContentLoader(TopicContentScene scene, int pageType, long requestId, int itemId, int subType, int action) {
        this.scene = scene;
        this.pageType = pageType;
        this.requestId = requestId;
        this.itemId = itemId;
        this.subType = subType;
        this.action = action;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        if (this.scene.activity == null) {
            return;
        }
        // Page type 1 asks for the topic's video list, handled by TopicContentListCallback; any
        // other value asks for the topic navigation with 0 as its second argument, handled by
        // TopicContentCallback.
        if (this.pageType == 1) {
            String url = ApiUrls.getTopicVideoUrl(this.scene.topicId);
            WebDataApi.requestTopicsItemList(url, new TopicContentListCallback(this, url), 0, true);
            return;
        }
        String url2 = ApiUrls.getTvTopicNavUrl(this.scene.topicId, 0);
        WebDataApi.requestTopicNav(url2, new TopicContentCallback(this, url2), 0);
    }
}
