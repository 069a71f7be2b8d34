package com.jalronor.android.activity;

import java.util.ArrayList;

final class LoadSettingListRunnable implements Runnable {
    final SettingActivity activity;

    LoadSettingListRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        ArrayList list;
        // Tab 0 takes its list from showLoadingPopup, and every other tab builds the live items.
        // Either list is then handed to access$1200.
        if (this.activity.tabIndex == 0) {
            list = this.activity.showLoadingPopup();
        } else {
            list = this.activity.buildLiveItems();
        }
        SettingActivity.access$1200(this.activity, list);
    }
}
