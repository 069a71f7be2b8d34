/*
 * Moves LocalRecordVideoListActivity's grid selection back to position 0. It skips the move when
 * LocalRecordSetupTask has not yet created the grid.
 */
package com.jalronor.android.activity;

final class GridSelectionResetTask implements Runnable {
    final LocalRecordVideoListActivity activity;

    GridSelectionResetTask(LocalRecordVideoListActivity localRecordVideoListActivity) {
        this.activity = localRecordVideoListActivity;
    }

    @Override
    public final void run() {
        if (this.activity.gridView != null) {
            this.activity.gridView.setSelection(0);
        }
    }
}
