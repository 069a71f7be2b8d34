/*
 * Shows the refresh completed toast on the settings screen through showToast, with the same 80
 * argument as the other toasts.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;

final class RefreshCompletedToastRunnable implements Runnable {
    final SettingActivity activity;

    RefreshCompletedToastRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        this.activity.showToast(this.activity.getString(R.string.toast_refresh_completed), 80);
    }
}
