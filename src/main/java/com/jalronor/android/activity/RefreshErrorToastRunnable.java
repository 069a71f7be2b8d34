/*
 * Shows the refresh error toast on the settings screen through showToast, with the same 80
 * argument as the other toasts.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;

final class RefreshErrorToastRunnable implements Runnable {
    final SettingActivity activity;

    RefreshErrorToastRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        this.activity.showToast(this.activity.getString(R.string.toast_refresh_error), 80);
    }
}
