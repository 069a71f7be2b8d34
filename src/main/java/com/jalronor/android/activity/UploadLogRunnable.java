/*
 * Writes a debug report under the external storage path, then tells the user through a toast
 * whether a file exists at the returned path.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;
import com.belnovio.android.util.DebugReporter;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.io.File;

final class UploadLogRunnable implements Runnable {
    final SettingActivity activity;

    UploadLogRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        String path = DebugReporter.writeReport(ApiUrls.getExternalStoragePath());
        // Failure is the default message; only an existing report file switches it to success.
        int str = R.string.toast_uploadlog_failed;
        if (Utility.isFileExists(path)) {
            File file = new File(path);
            str = R.string.toast_uploadlog_success;
        }
        // Loading is dismissed before the toast in both outcomes.
        this.activity.dismissLoadingDelayed();
        this.activity.showToast(this.activity.getString(str), 80);
    }
}
