/*
 * Requests one page of a star's videos for StarInfoScene, paged by totalItems and the scene's
 * timeLabel cursor, and routes the reply to StarInfoCallback, which stores the next cursor back
 * into the scene.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;
import com.belnovio.android.util.Utility;

final class StarInfoLoader implements Runnable {
    final int action;
    final int itemId;
    final int maxItems;
    final long requestId;
    final StarInfoScene scene;
    final int totalItems;

    StarInfoLoader(StarInfoScene scene, int totalItems, long requestId, int maxItems, int action, int itemId) {
        this.scene = scene;
        this.totalItems = totalItems;
        this.requestId = requestId;
        this.maxItems = maxItems;
        this.action = action;
        this.itemId = itemId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Bails out without a request once the scene's activity is gone.
        if (this.scene.isActivityGone()) {
            return;
        }
        // Page 1 starts with no cursor, so a label left by an earlier listing is cleared before
        // the url is built.
        if (this.totalItems == 1) {
            this.scene.timeLabel = "";
        }
        String url = ApiUrls.getStarVideoUrl(this.totalItems, ApiUrls.getPageSize(), this.scene.categoryId);
        // the time label is only appended to the request; the cache key stays the plain url
        WebDataApi.requestWebVideo(!Utility.stringIsEmpty(this.scene.timeLabel)
                ? String.format("%s%s%s", url, "&time-label=", Utility.encodeURIComponent(this.scene.timeLabel)) : url,
                this.totalItems, new StarInfoCallback(this, url), 0, true);
    }
}
