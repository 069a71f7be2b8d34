/*
 * Loads the introduction of the scene's current video on a background thread, first setting the
 * scene's favorited flag from the stored favorites, which showOptions later reads for the favorite
 * option text, then requesting the intro with VideoDataRequestCallback.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.media.Favorite;

final class WebVideoInfoLoader implements Runnable {
    final int itemId;
    final int pageType;
    final WebVideoInfoScene scene;
    final long requestId;
    final int subType;

    WebVideoInfoLoader(WebVideoInfoScene scene, long requestId, int pageType, int itemId, int subType) {
        this.scene = scene;
        this.requestId = requestId;
        this.pageType = pageType;
        this.itemId = itemId;
        this.subType = subType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String url = ApiUrls.getVideoIntroUrl(this.scene.sourceId);
        Favorite favorite = Favorite.findFavorite(this.scene.sourceId);
        this.scene.favorited = favorite != null;
        // The video id goes along as the request's extra object, and the last argument is the
        // negation of the scene's pendingLoad flag.
        WebDataApi.requestWebVideoIntro(url, new VideoDataRequestCallback(this, url), Integer.valueOf(this.scene.sourceId), !this.scene.pendingLoad);
    }
}
