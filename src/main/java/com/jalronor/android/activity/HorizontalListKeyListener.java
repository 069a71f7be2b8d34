/*
 * Turns a centre or enter key press on the horizontal topic list into a click on the list's
 * selected item. TopicContentInitTask attaches it to that list.
 */
package com.jalronor.android.activity;

import android.view.KeyEvent;
import android.view.View;

import com.jalronor.android.view.widget.MRHorizontalListView;

final class HorizontalListKeyListener implements View.OnKeyListener {
    final TopicContentInitTask owner;
    final MRHorizontalListView listView;
    
    HorizontalListKeyListener(TopicContentInitTask owner, MRHorizontalListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down event is acted on, so one press gives one click rather than one for down
        // and one for up.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            View targetView = listView.getSelectedView();
            if (targetView != null) {
                targetView.performClick();
            }
            // The key is consumed even when nothing is selected, so the list does no further
            // handling of it.
            return true;
        }
        return false;
    }
}
