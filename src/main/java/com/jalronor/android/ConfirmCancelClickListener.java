package com.jalronor.android;

import android.view.View;

final class ConfirmCancelClickListener implements View.OnClickListener {
    final CancelDownloadClickListener2 parent;

    ConfirmCancelClickListener(CancelDownloadClickListener2 p) {
        parent = p;
    }

    @Override
    public void onClick(View v) {
        if (LinkRouter.appDialog != null) {
            LinkRouter.appDialog.dismiss();
            LinkRouter.appDialog = null;
        }
        if (LinkRouter.downloadThread != null) {
            LinkRouter.downloadThread.interrupt();
            LinkRouter.downloadThread = null;
        }
    }
}
