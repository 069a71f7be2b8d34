/*
 * Keeps a reference to the MReliPlayerActivity and calls finish on it for each click, without
 * looking at the clicked view.
 */
package com.jalronor.android.activity;

import android.view.View;

/**
 * BACK on the broken-install dialog closes the activity, like Cancel.
 */
final class ReinstallDialogCancelListener implements View.OnClickListener {
    final MReliPlayerActivity activity;

    ReinstallDialogCancelListener(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
