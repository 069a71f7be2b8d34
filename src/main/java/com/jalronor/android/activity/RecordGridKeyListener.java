/*
 * Key listener that LocalRecordSetupTask installs on the record grid; a centre or enter key press
 * clicks the grid's selected cell.
 */
package com.jalronor.android.activity;

import android.view.KeyEvent;
import android.view.View;

final class RecordGridKeyListener implements View.OnKeyListener {
    final LocalRecordSetupTask parent;

    RecordGridKeyListener(LocalRecordSetupTask localRecordSetupTask) {
        this.parent = localRecordSetupTask;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only ACTION_DOWN is acted on, and it is consumed by returning true even when no cell is
        // selected. Key-ups and other keys return false and go to default handling.
        if ((i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            View selectedView = this.parent.activity.gridView.getSelectedView();
            if (selectedView != null) {
                selectedView.performClick();
            }
            return true;
        }
        return false;
    }
}
