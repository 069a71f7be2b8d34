/*
 * Dismisses the shared download progress dialog and clears its reference. It is posted to the UI
 * thread when a run ends without taking the error branch.
 */
package com.jalronor.android;

final class DismissDownloadDialogOnSuccess implements Runnable {

    @Override
    public final void run() {
        if (NativeLibManager.progressDialog != null) {
            NativeLibManager.progressDialog.dismiss();
            NativeLibManager.progressDialog = null;
        }
    }
}
