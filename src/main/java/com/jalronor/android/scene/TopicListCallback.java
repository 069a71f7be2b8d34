/*
 * Reports the reply to TopicListLoader's navigation request to TopicListScene by reading the url's
 * cache entry and calling updateItem with the loader's request id, item id, sub type and
 * totalItems. Success and error send the cached text or an empty string; only the error path sets
 * the error flag and passes its code.
 */
package com.jalronor.android.scene;

import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.belnovio.android.net.util.AsyncRequest;

final class TopicListCallback implements AsyncRequest {
    final TopicListLoader loader;
    final String url;

    TopicListCallback(TopicListLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestComplete(Object result, Object obj) {
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.itemId, this.loader.subType, this.loader.totalItems, data == null ? "" : data, false, false, 0);
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestError(Object result, int errorCode, String reason) {
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.itemId, this.loader.subType, this.loader.totalItems, data == null ? "" : data, false, true, errorCode);
    }
}
