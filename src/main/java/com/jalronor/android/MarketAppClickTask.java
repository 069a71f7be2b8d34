/*
 * Runs on the UI thread for an App link. After logging the click, it launches the app when its
 * package is installed, or else shows the one shared install dialog with the entry's title,
 * description and thumbnail. The dialog's install button leads to AppInstallClickListener and its
 * cancel button to MarketAppCancelClickListener; both reach the dialog through
 * LinkRouter.appDialog.
 */
package com.jalronor.android;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.AppEntry;
import com.jalronor.android.view.widget.EllipsizingTextView;
import com.jalronor.android.view.widget.SimpleDialog;

final class MarketAppClickTask implements Runnable {

    MarketAppClickTask(Context context, AppEntry appEntry) {
        this.context = context;
        this.appEntry = appEntry;
    }

    final AppEntry appEntry;
    final Context context;

    @Override
    public void run() {
        EventLogger.logEvent(context, "MarketApp_Click",
                appEntry.title);

        // Without a package name there is nothing to check or install, though the click is already
        // logged.
        if (Utility.stringIsEmpty(appEntry.packageName)) {
            return;
        }
        // Any earlier dialog is dismissed and the download reference dropped, so only one install
        // dialog exists at a time.
        LinkRouter.downloadThread = null;
        if (LinkRouter.appDialog != null) {
            LinkRouter.appDialog.dismiss();
            LinkRouter.appDialog = null;
        }
        if (Utility.isAppInstalled(appEntry.packageName)) {
            EventLogger.logEvent(context, "MarketApp_Open",
                    appEntry.title);
            appEntry.launch(context);
        } else {
            // A missing app with no download URL does nothing.
            if (Utility.stringIsEmpty(appEntry.url))
                return;

            LinkRouter.appDialog = new SimpleDialog(context, R.layout.dialog_installapp_layout)
                    .setPersistentButton(R.id.DialogButton1, R.string.dialog_app_install, new AppInstallClickListener(context, appEntry))
                    .setPersistentButton(R.id.DialogButton2, R.string.cancel, new MarketAppCancelClickListener(context));
            ImageView imageView = (ImageView) LinkRouter.appDialog.findView(R.id.AppImageView);
            if (imageView != null && !Utility.stringIsEmpty(appEntry.thumbnail)) {
                // The thumbnail is loaded off the UI thread.
                Utility.runInBackground(new ImageLoadRunnable(imageView, appEntry));
            }
            TextView textView = (TextView) LinkRouter.appDialog.findView(
                    R.id.AppTitleTextView);
            if (textView != null) {
                textView.setText(appEntry.title);
            }
            EllipsizingTextView textView2 = (EllipsizingTextView) LinkRouter.appDialog.findView(
                    R.id.AppDescTextView);
            if (textView2 != null) {
                textView2.setText(appEntry.desc);
                // Long descriptions are cut to seven lines.
                textView2.setMaxLines(7);
            }
            LinkRouter.appDialog.setCancelListener(new DownloadCancelClickListener(context), false).show();
        }
    }
}
