/*
 * Background work for the cache setting: it deletes the cache directory, logs how long that took
 * and measures what is left. It then hands a size option to ClearCacheDoneRunnable on the UI
 * thread.
 */
package com.jalronor.android.activity;

import android.text.format.Formatter;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.SelectOption;

import java.io.File;

final class ClearCacheRunnable implements Runnable {
    final SettingActivity activity;

    ClearCacheRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        Utility.deleteFile(new File(ApiUrls.getCachePath()), true);
        // The logged duration is in milliseconds, from two System.currentTimeMillis readings.
        MoliLogHelper.log("clearCache duration: " + String.valueOf(System.currentTimeMillis() - startTime));
        SelectOption option = new SelectOption();
        option.title = this.activity.getString(R.string.setting_clearcache_title);
        option.defaultIndex = 5011;
        // If measuring or formatting throws, key stays null instead of a size text, and the done
        // step still runs.
        try {
            File cacheDir = new File(ApiUrls.getCachePath());
            long size = this.activity.computeFileSize(cacheDir);
            option.key = Formatter.formatFileSize(this.activity, size);
        } catch (Exception e) {
            option.key = null;
        }
        this.activity.dismissLoadingDelayed();
        // The option is filled in completely on this thread before it is posted, so the UI thread
        // only reads it.
        Utility.runInUIThread(new ClearCacheDoneRunnable(this, option));
    }
}
