/*
 * Runnable owned by RootReadyTask that makes a fixed series of startup calls in order. It stores
 * the text "false" under config_upgrade_next, syncs settings and requests IP info. It then calls
 * getScreenShortSide and checkUiResVersion, asks for a "test" image cache file and requests a
 * favorites refresh.
 */
package com.jalronor.android.activity;

import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.FavoriteStore;

final class CacheResetTask implements Runnable {
    final RootReadyTask owner;

    CacheResetTask(RootReadyTask rootReadyTask) {
        this.owner = rootReadyTask;
    }

    @Override
    public final void run() {
        ApiUrls.setConfig("config_upgrade_next", String.valueOf(false));
        ApiUrls.syncSettings();
        ApiUrls.requestIpInfo();
        AppHelper.getScreenShortSide();
        AppHelper.checkUiResVersion();
        CacheManager.getCacheFile("test", CacheType.Image);
        FavoriteStore.requestRefresh();
    }
}
