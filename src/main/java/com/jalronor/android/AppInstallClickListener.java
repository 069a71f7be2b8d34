/*
 * Installs a market app from the dialog's install button. An APK already downloaded under the
 * app's package and version is installed at once; otherwise a download starts. The download thread
 * is stored in LinkRouter.downloadThread so a cancel can interrupt it. The shared
 * LinkRouter.appDialog is dismissed after an install, or its first button is rebound to a
 * download-in-background action during a download.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.AppEntry;

import java.io.File;

final class AppInstallClickListener implements View.OnClickListener {
    final Context context;
    final AppEntry appEntry;

    AppInstallClickListener(Context context, AppEntry appEntry) {
        this.context = context;
        this.appEntry = appEntry;
    }

    @Override
    public void onClick(View v) {
        String root = AppHelper.getExternalDownloadDir();
        boolean isLocalDir = Utility.stringIsEmpty(root);
        if (isLocalDir)
            root = context.getFilesDir().getAbsolutePath();
        // The final name is package_version.apk: package a.b with version 2 gives a.b_2.apk, and a
        // null version gives a.b_.apk.
        String filePath = Utility.combinePath(root, appEntry.packageName
                + "_" + (appEntry.version == null ? "" : appEntry.version) + ".apk");
        if (Utility.isFileExists(filePath)) {
            EventLogger.logEvent(Utility.getCurrentContext(), "MarketApp_Install",
                    appEntry.title);
            Utility.installApk(new File(filePath), Utility.getCurrentContext());
            if (LinkRouter.appDialog != null)
                Utility.runInUIThread(new DismissDialogTask(this));
        } else {
            // A timestamped .tmp name keeps separate attempts from colliding; for the private
            // files directory only the bare name is passed, with isLocalDir set.
            String name = appEntry.packageName + "."
                    + System.currentTimeMillis() + ".apk.tmp";
            String tempFilePath = Utility.combinePath(root, name);
            EventLogger.logEvent(context,
                    "MarketApp_Download",
                    appEntry.title);
            LinkRouter.downloadThread = HttpRequest.downloadFile(appEntry.url, isLocalDir ? name : tempFilePath, isLocalDir,
                    new ApkDownloadListener(this, v, tempFilePath, filePath));
            LinkRouter.appDialog.setButton(R.id.DialogButton1, R.string.downloadinbackground0, new DownloadDismissListener(this));
        }
    }
}
