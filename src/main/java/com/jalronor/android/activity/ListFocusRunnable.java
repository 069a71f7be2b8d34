/*
 * Moves focus back to the settings list. SettingListUpdateRunnable posts it 50 ms after a refresh,
 * and a null list view is skipped.
 */
package com.jalronor.android.activity;

final class ListFocusRunnable implements Runnable {
    final SettingListUpdateRunnable updateRunnable;

    ListFocusRunnable(SettingListUpdateRunnable updateRunnable) {
        this.updateRunnable = updateRunnable;
    }

    public final void run() {
        if (this.updateRunnable.activity.listView != null) {
            this.updateRunnable.activity.listView.requestFocus();
        }
    }
}
