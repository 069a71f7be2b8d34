/*
 * Finishes a start-image download. Success records the downloaded URL as "start_image", so
 * ConfigLoader skips that URL next time. Failure copies the bundled start.jpg asset to the cache
 * path and leaves "start_image" unchanged, so a later config load tries again.
 */
package com.jalronor.android.api;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;

final class StartImageCallback implements AsyncRequest {
    final StartImageDownloader owner;

    StartImageCallback(StartImageDownloader startImageDownloader) {
        this.owner = startImageDownloader;
    }

    public final void RequestError(Object inputObj, int errorCode, String description) {
        Utility.copyAssets("start.jpg", Utility.combinePath(ApiUrls.getIndexCachePath(), "start.jpg"), true);
    }

    public final void RequestComplete(Object inputObj, Object resultObj) {
        ApiUrls.setConfig("start_image", this.owner.imageUrl);
    }
}
