/*
 * Runs on its own thread to request the star info for the scene's categoryId, carrying the request
 * id, page type, item id and sub type that StarInfoDetailCallback later hands back to the scene.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;

final class StarInfoDetailLoader extends Thread {
    final int itemId;
    final int pageType;
    final StarInfoScene scene;
    final long requestId;
    final int subType;

    StarInfoDetailLoader(StarInfoScene scene, long requestId, int pageType, int itemId, int subType) {
        this.scene = scene;
        this.requestId = requestId;
        this.pageType = pageType;
        this.itemId = itemId;
        this.subType = subType;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Nothing is requested once the scene's activity is gone.
        if (this.scene.isActivityGone()) {
            return;
        }
        String url = ApiUrls.getStarInfoUrl(this.scene.categoryId);
        WebDataApi.requestStarInfo(url, new StarInfoDetailCallback(this, url), 0);
    }
}
