/*
 * Dismisses the shared market-app dialog and clears LinkRouter.appDialog; it is posted to the UI
 * thread after an install.
 */
package com.jalronor.android;

final class DismissDialogTask implements Runnable {
    final AppInstallClickListener parent;

    DismissDialogTask(AppInstallClickListener p) {
        this.parent = p;
    }

    @Override
    public void run() {
        if (LinkRouter.appDialog != null) {
            LinkRouter.appDialog.dismiss();
            LinkRouter.appDialog = null;
        }
    }
}
