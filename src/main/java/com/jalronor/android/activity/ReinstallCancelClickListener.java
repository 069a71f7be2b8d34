/*
 * Holds the MReliPlayerActivity it was created for and finishes it on every click, whatever view
 * reported the click.
 */
package com.jalronor.android.activity;

import android.view.View;

/**
 * Cancel in the broken-install dialog closes the activity.
 */
final class ReinstallCancelClickListener implements View.OnClickListener {
    final MReliPlayerActivity activity;

    ReinstallCancelClickListener(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
