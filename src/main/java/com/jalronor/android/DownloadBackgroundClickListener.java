/*
 * Handles the dialog's download-in-background button by dismissing the dialog and clearing the
 * shared reference. Downloads keep running, but updateProgress stops posting refreshes.
 */
package com.jalronor.android;

import android.view.View;

final class DownloadBackgroundClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (NativeLibManager.progressDialog != null) {
            NativeLibManager.progressDialog.dismiss();
            NativeLibManager.progressDialog = null;
        }
    }
}
