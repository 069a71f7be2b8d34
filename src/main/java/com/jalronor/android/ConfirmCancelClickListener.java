/*
 * Confirms cancelling a market-app download: it dismisses the shared dialog and interrupts the
 * running download thread, clearing both LinkRouter fields so later clicks start fresh.
 */
package com.jalronor.android;

import android.view.View;

final class ConfirmCancelClickListener implements View.OnClickListener {
    final MarketAppCancelClickListener parent;

    ConfirmCancelClickListener(MarketAppCancelClickListener p) {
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
