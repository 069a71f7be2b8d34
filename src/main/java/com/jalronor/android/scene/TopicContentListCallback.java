/*
 * Handles the topic video list reply requested by TopicContentLoader when pageType is 1: a list
 * reply replaces the scene's topics, which TopicContentScene.onEvent indexes into, and the cached
 * page text is passed to updateItem with the loader's fields. On error only the cached text, the
 * error flag and the code are passed.
 */
package com.jalronor.android.scene;

import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.belnovio.android.net.util.AsyncRequest;

import java.util.ArrayList;

final class TopicContentListCallback implements AsyncRequest {
    final TopicContentLoader loader;
    final String url;

    TopicContentListCallback(TopicContentLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestComplete(Object result, Object obj) {
        if (this.loader.scene.activity == null) {
            return;
        }
        // onEvent later casts each element it selects from this list to TopicEntry.
        if (obj != null && (obj instanceof ArrayList)) {
            this.loader.scene.topics = (ArrayList) obj;
        }
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.itemId, this.loader.subType, this.loader.action, data == null ? "" : data, false, false, 0);
    }

    @Override // com.belnovio.android.net.util.AsyncRequest
    public final void RequestError(Object result, int errorCode, String reason) {
        String data = CacheManager.readCache(this.url, CacheType.WebVideoData, false);
        this.loader.scene.updateItem(this.url, this.loader.requestId, this.loader.itemId, this.loader.subType, this.loader.action, data == null ? "" : data, false, true, errorCode);
    }
}
