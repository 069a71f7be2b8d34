/*
 * Posted by ConfigLoader to the UI thread with a 20-second delay, it starts downloading imageUrl
 * to start.jpg under the index cache path, and StartImageCallback handles the result.
 */
package com.jalronor.android.api;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;

final class StartImageDownloader implements Runnable {
    final ConfigLoader owner;
    final String imageUrl;

    StartImageDownloader(ConfigLoader owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
    }

    public final void run() {
        WebDataApi.requestDownload(imageUrl, Utility.combinePath(ApiUrls.getIndexCachePath(), "start.jpg"), new StartImageCallback(this), Integer.valueOf(0));
    }
}
