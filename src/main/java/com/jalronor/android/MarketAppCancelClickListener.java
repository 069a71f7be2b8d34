/*
 * Click handler that asks for confirmation through a SimpleDialog while LinkRouter.downloadThread
 * is set; otherwise it dismisses LinkRouter.appDialog if there is one. With neither set, the click
 * does nothing.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.jalronor.android.view.widget.SimpleDialog;

final class MarketAppCancelClickListener implements View.OnClickListener {
    MarketAppCancelClickListener(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public void onClick(View v) {
        if (LinkRouter.downloadThread != null) {
            // The OK button gets a ConfirmCancelClickListener built from this listener, which also
            // supplies its context.
            new SimpleDialog(context, R.layout.dialog_simple_layout)
                    .setTitle(R.string.dialog_canceldownload_title).setButton(R.id.DialogButton1, R.string.ok, new ConfirmCancelClickListener(this))
                    .setButton(R.id.DialogButton2, R.string.cancel, null)
                    .setCancelListener((View.OnClickListener) null).show();
        } else if (LinkRouter.appDialog != null) {
            LinkRouter.appDialog.dismiss();
            // Clearing the static field after dismissing keeps a second click from dismissing the
            // same dialog again.
            LinkRouter.appDialog = null;
        }
    }
}
