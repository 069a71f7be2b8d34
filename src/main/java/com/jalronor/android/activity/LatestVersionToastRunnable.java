/*
 * Shows the toast saying the version is already the latest, through the settings screen's
 * showToast with the usual 80 argument.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;

final class LatestVersionToastRunnable implements Runnable {
    final SettingActivity activity;

    LatestVersionToastRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        this.activity.showToast(this.activity.getString(R.string.toast_checkversion_latest), 80);
    }
}
