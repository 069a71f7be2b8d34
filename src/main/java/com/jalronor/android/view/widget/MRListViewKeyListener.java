/*
 * Key listener that first offers each key to MRListView's extra keyListener. On key down, when the
 * list's selection can still move in the key's direction, it moves the selector one row that way.
 */
package com.jalronor.android.view.widget;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves MRListView's selector with UP and DOWN; the list moves its own selection afterwards. The
 * listener given with setItemHeight is asked first.
 */
final class MRListViewKeyListener implements View.OnKeyListener {
    final MRListView view;

    MRListViewKeyListener(MRListView view) {
        this.view = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (view.keyListener != null && view.keyListener.onKey(v, keyCode, event))
            return true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && view.listView != null) {
            int position = view.listView.getSelectedItemPosition();
            // The limits come from the list's selected position and itemCount, while the step is
            // taken from the selector's currentPosition.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position < view.itemCount - 1)
                MRListView.moveSelectorAnimated(view, view.currentPosition + 1);
            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position > 0)
                MRListView.moveSelectorAnimated(view, view.currentPosition - 1);
        }
        // Returning false lets the ListView still handle the key and move its own selection.
        return false;
    }
}
