/*
 * Makes the center and Enter keys on the grid click the selected cell.
 */
package com.jalronor.android.activity;

import android.view.KeyEvent;
import android.view.View;

final class ListKeyListener implements View.OnKeyListener {
    final ListInitTask initTask;

    ListKeyListener(ListInitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        View selView = this.initTask.activity.gridView.getSelectedView();
        // DPAD_CENTER or ENTER pressed down
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The key-down is consumed even when no cell is selected, so the grid gets no default
            // handling for it; key-up and all other keys return false.
            if (selView != null) {
                selView.performClick();
            }
            return true;
        }
        return false;
    }
}
