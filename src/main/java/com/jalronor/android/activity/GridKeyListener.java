/*
 * Key handler for the star info video grid that turns a confirm key press into a click on the
 * selected item.
 */
package com.jalronor.android.activity;

import android.view.KeyEvent;
import android.view.View;

final class GridKeyListener implements View.OnKeyListener {
    final StarInfoInitRunnable initRunnable;

    GridKeyListener(StarInfoInitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    // DPAD_CENTER (23) or ENTER (66) pressed down clicks the selected item
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // The selection is looked up on every key event, before the key code is checked, and it
        // may be null.
        View view = this.initRunnable.activity.gridView.getSelectedView();
        switch (keyCode) {
            case 23:
            case 66:
                switch (event.getAction()) {
                    case 0:
                        if (view != null) {
                            view.performClick();
                        }
                        // A key-down is consumed even when no view is selected; other actions of
                        // these keys return false and go on to default handling.
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }
}
