/*
 * Puts a new item list into the settings list view and refreshes it. When a handler exists, it
 * posts ListFocusRunnable 50 ms later to focus the list.
 */
package com.jalronor.android.activity;

import java.util.ArrayList;

final class SettingListUpdateRunnable implements Runnable {
    final SettingActivity activity;
    final ArrayList list;

    SettingListUpdateRunnable(SettingActivity act, ArrayList items) {
        this.activity = act;
        this.list = items;
    }

    public final void run() {
        // With no list view, nothing happens here, and the focus step is skipped too.
        if (this.activity.listView != null) {
            this.activity.listView.setItems(this.list);
            this.activity.listView.refreshItems();
            if (this.activity.handler != null) {
                this.activity.handler.postDelayed(new ListFocusRunnable(this), 50);
            }
        }
    }
}
