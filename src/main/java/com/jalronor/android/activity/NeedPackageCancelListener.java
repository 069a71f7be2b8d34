/*
 * Finishes the MReliPlayerActivity it was built with on every click. It holds no other state and
 * never looks at the clicked view.
 */
package com.jalronor.android.activity;

import android.view.View;

/**
 * BACK on the need-package dialog: without the libraries there is nothing to show, so the
 * activity closes.
 */
final class NeedPackageCancelListener implements View.OnClickListener {
    final MReliPlayerActivity activity;

    NeedPackageCancelListener(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
