/*
 * Key listener for an MRArrowListView. On a D-pad up or down press it lights the matching arrow at
 * once and schedules a fresh arrow update.
 */
package com.jalronor.android.view.widget;

import android.view.KeyEvent;
import android.view.View;

/**
 * Lights the arrow of the direction being pressed; the arrows are updated again shortly after.
 */
final class ArrowListKeyListener implements View.OnKeyListener {
    final MRArrowListView view;

    ArrowListKeyListener(MRArrowListView view) {
        this.view = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only presses act here; key releases fall through to the final return.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                MRArrowListView.selectBottomArrow(view);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (view.topImage != null)
                    view.topImage.setSelected(true);
                if (view.bottomImage != null)
                    view.bottomImage.setSelected(false);
            } else {
                // Keys other than up and down leave the arrows and the timer as they are.
                return false;
            }
            view.removeCallbacks(view.updateArrowsTask);
            // Restarts the 200 ms delay, so holding a key keeps the lit arrow until it is
            // released.
            view.postDelayed(view.updateArrowsTask, 200);
        }
        // Never consumes the key, so the list still moves its selection.
        return false;
    }
}
