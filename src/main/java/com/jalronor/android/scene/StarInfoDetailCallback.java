/*
 * Delivers the star detail reply started by StarInfoDetailLoader to the StarInfoScene by reading
 * the cache entry for the url and calling updateItem with the loader's request fields. Both
 * outcomes send the cached text or an empty string; only RequestError sets the error flag and
 * passes its code, and neither reports more pages.
 */
package com.jalronor.android.scene;

import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.belnovio.android.net.util.AsyncRequest;

final class StarInfoDetailCallback implements AsyncRequest {
    final StarInfoDetailLoader loader;
    final String url;

    StarInfoDetailCallback(StarInfoDetailLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestComplete(Object result, Object obj) {
        // The reply object is not used; the scene gets its data only from the cache.
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.pageType, this.loader.itemId, this.loader.subType, data == null ? "" : data, false, false, 0);
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestError(Object result, int errorCode, String reason) {
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.pageType, this.loader.itemId, this.loader.subType, data == null ? "" : data, false, true, errorCode);
    }
}
