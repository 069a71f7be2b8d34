/*
 * Receives the reply to a star video page request started by StarInfoLoader and pushes the cached
 * page data to the StarInfoScene through updateItem, along with the loader's request fields.
 * Success and error both read the cache entry keyed by the plain url and send an empty string when
 * nothing is cached; the error path also passes true and the error code.
 */
package com.jalronor.android.scene;

import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.VideoListResult;
import com.belnovio.android.net.util.AsyncRequest;

final class StarInfoCallback implements AsyncRequest {
    final StarInfoLoader loader;
    final String url;

    StarInfoCallback(StarInfoLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestComplete(Object result, Object obj) {
        boolean bool;
        // Only a non-empty VideoListResult advances the paging cursor kept in timeLabel and can
        // report more pages; any other reply counts as the last page.
        if (obj != null && (obj instanceof VideoListResult) && ((VideoListResult) obj).videoList != null && ((VideoListResult) obj).videoList.size() > 0) {
            this.loader.scene.timeLabel = ((VideoListResult) obj).cursor;
            bool = ((VideoListResult) obj).hasMore;
        } else {
            bool = false;
        }
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        if (bool) {
            // The entry is removed only after it was read into data, so this reply still delivers
            // it.
            CacheManager.deleteCache(this.url, CacheType.WebVideoData);
        }
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.maxItems, this.loader.action, this.loader.itemId, data == null ? "" : data, bool, false, 0);
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestError(Object result, int errorCode, String reason) {
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.maxItems, this.loader.action, this.loader.itemId, data == null ? "" : data, false, true, errorCode);
    }
}
