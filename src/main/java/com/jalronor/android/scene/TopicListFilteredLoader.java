/*
 * Requests one filtered page of topics for TopicListScene and hands the reply to
 * TopicListFilteredCallback.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;
import com.belnovio.android.util.Utility;

final class TopicListFilteredLoader implements Runnable {
    final String filter;
    final int itemId;
    final int pageType;
    final TopicListScene scene;
    final long requestId;
    final int subType;
    final int totalItems;

    TopicListFilteredLoader(TopicListScene scene, int pageType, String filter, long requestId, int itemId, int subType, int totalItems) {
        this.scene = scene;
        this.pageType = pageType;
        this.filter = filter;
        this.requestId = requestId;
        this.itemId = itemId;
        this.subType = subType;
        this.totalItems = totalItems;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // No request is made once the scene's activity is gone.
        if (this.scene.isActivityGone()) {
            return;
        }
        // The filter string is URL-encoded as a whole and appended after an '&', and pageType
        // selects the page both in the url and in the request.
        String url = ApiUrls.getTopicUrl(this.pageType, ApiUrls.getPageSize(), "&" + Utility.encodeURIComponent(this.filter));
        WebDataApi.requestTopicsList(url, this.pageType, new TopicListFilteredCallback(this, url), 0, true);
    }
}
