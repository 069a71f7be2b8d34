/*
 * Copies two background images and a UI zip from assets into the cache folders, then unpacks the
 * zip into a MoliTVUI folder. The 1080 package is chosen when the screen's short side is over 720.
 * Nothing happens until the application context exists and the short side is a positive value.
 */
package com.jalronor.android;

import android.content.Context;

import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

final class UiResourceInstaller implements Runnable {
	UiResourceInstaller() {
	}

	public final void run() {
        Context appContext = Utility.getContext();
        if (appContext != null && AppHelper.getScreenShortSide() > 0) {
            Utility.copyAssets(appContext, "bg_videolist.png", Utility.combinePath(ApiUrls.getIndexCachePath(), "bg_videolist.png"), true);
            Utility.copyAssets(appContext, "bg_videoinfo.jpg", Utility.combinePath(ApiUrls.getIndexCachePath(), "bg_videoinfo.jpg"), true);
            // Example: a short side of 1080 picks "MoliTVUI-1080.zip", while 720 or less picks
            // "MoliTVUI.zip".
            String fileName = AppHelper.getScreenShortSide() > 720 ? "MoliTVUI-1080.zip" : "MoliTVUI.zip";
            String zipPath = Utility.combinePath(ApiUrls.getCachePath(), fileName);
            Utility.copyAssets(appContext, fileName, zipPath, true);
            Utility.unZipFile(zipPath, Utility.combinePath(ApiUrls.getIndexCachePath(), "MoliTVUI"));
            // Records the app version that installed these resources, applies them, then marks
            // them ready, so IndexScene takes tile clicks again.
            ApiUrls.setConfig("config_uires_version", String.valueOf(Utility.getVersionCode()));
            AppHelper.refreshUiResources();
            AppHelper.assetsPending = true;
        }
	}
}
