/*
 * Click handler for the network test screen's finish button. It closes the activity reached
 * through the init runnable that wired it.
 */
package com.jalronor.android.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final NetworkTestInitRunnable initRunnable;

    FinishClickListener(NetworkTestInitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    public final void onClick(View v) {
        this.initRunnable.activity.finish();
    }
}
