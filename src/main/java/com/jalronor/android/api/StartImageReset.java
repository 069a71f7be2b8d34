/*
 * Clears the stored start-image URL and restores the bundled start.jpg, so any later non-empty
 * start_img differs and is downloaded.
 */
package com.jalronor.android.api;

import com.belnovio.android.util.Utility;

final class StartImageReset implements Runnable {
    StartImageReset(ConfigLoader owner) {
        this.owner = owner;
    }

    final ConfigLoader owner;

    public final void run() {
        ApiUrls.setConfig("start_image", "");
        Utility.copyAssets("start.jpg", Utility.combinePath(ApiUrls.getIndexCachePath(), "start.jpg"), true);
    }
}
