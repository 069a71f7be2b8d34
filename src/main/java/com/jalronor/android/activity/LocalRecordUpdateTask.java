/*
 * Pushes a loaded record list into LocalRecordVideoListActivity's adapter, and shows the empty
 * view for a null or empty list.
 */
package com.jalronor.android.activity;

import java.util.ArrayList;

final class LocalRecordUpdateTask implements Runnable {
    final LocalRecordVideoListActivity activity;
    final ArrayList list;

    LocalRecordUpdateTask(LocalRecordVideoListActivity localRecordVideoListActivity, ArrayList arrayList) {
        this.activity = localRecordVideoListActivity;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        // Nothing happens until LocalRecordSetupTask has created the adapter.
        if (this.activity.adapter != null) {
            if (this.list == null || this.list.size() == 0) {
                this.activity.adapter.setList(null);
                this.activity.setEmptyVisible(true);
                return;
            }
            this.activity.setEmptyVisible(false);
            if (this.activity.gridView != null) {
                // Reports the first two rows as the range before the data is set; for example, 4
                // columns gives positions 0 to 7.
                this.activity.adapter.onRangeChanged(0, (this.activity.gridView.getNumColumns() * 2) - 1);
            }
            // The adapter gets a fresh ArrayList, so later adds or removes on this list do not
            // reach it.
            this.activity.adapter.setList(new ArrayList(this.list));
        }
    }
}
