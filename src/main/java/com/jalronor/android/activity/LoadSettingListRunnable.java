package com.jalronor.android.activity;

import java.util.ArrayList;

final class LoadSettingListRunnable implements Runnable {
    final SettingActivity activity;

    LoadSettingListRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        ArrayList list;
        // Tab 0 builds the common items, and every other tab builds the live items.
        // Either list is then handed to updateSettingList.
        if (this.activity.tabIndex == 0) {
            list = this.activity.buildCommonItems();
        } else {
            list = this.activity.buildLiveItems();
        }
        this.activity.updateSettingList(list);
    }
}
