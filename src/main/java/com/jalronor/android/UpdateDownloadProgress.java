/*
 * Refreshes the download dialog from the shared progress maps and runs on the UI thread. The text
 * shows the mean speed and the bar the mean percent across the libraries being downloaded. It does
 * nothing once the dialog or either map is null, which happens after the dialog is dismissed or a
 * run finishes.
 */
package com.jalronor.android;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.molibaby.android.R;

import java.util.Iterator;

final class UpdateDownloadProgress implements Runnable {

    @Override
    public final void run() {
        if (NativeLibManager.progressDialog != null
                && NativeLibManager.downloadPercentByLib != null
                && NativeLibManager.downloadSpeedByLib != null) {
            TextView textview = (TextView) NativeLibManager.progressDialog
                    .findView(R.id.DialogContentText);
            ProgressBar progressbar = (ProgressBar) NativeLibManager.progressDialog
                    .findView(R.id.DialogProgressBar);
            if (textview != null) {
                float f = 0.0F;
                Float float1;
                // Sums every library's latest speed and divides by the number of entries. For
                // example, 30.0 and 50.0 give "40.0 KB/s".
                for (Iterator iterator = NativeLibManager.downloadSpeedByLib
                        .values().iterator(); iterator.hasNext(); f = float1
                        .floatValue() + f)
                    float1 = (Float) iterator.next();

                textview.setText(String.format("%.1f KB/s", new Object[] {
                        Float
                                .valueOf(f
                                        / (float) NativeLibManager.downloadSpeedByLib
                                                .size()) }));
            }
            if (progressbar != null) {
                int i = 0;
                Object obj;
                // The percent uses integer division. For example, 100 and 45 give 145 / 2 = 72,
                // and the fraction is dropped.
                for (Iterator iterator1 = NativeLibManager.downloadPercentByLib
                        .values().iterator(); iterator1.hasNext(); i = ((Integer) obj)
                        .intValue() + i)
                    obj = (Integer) iterator1.next();

                progressbar.setProgress(i
                        / NativeLibManager.downloadPercentByLib.size());
            }
        }
    }
}
