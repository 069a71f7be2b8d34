/*
 * Turns a centre or enter key-down on the topic grid into a click on the selected cell. The key is
 * consumed even when nothing is selected.
 */
package com.jalronor.android.activity;

import android.view.KeyEvent;
import android.view.View;

final class TopicListKeyListener implements View.OnKeyListener {
    final TopicListInitTask owner;
    
    TopicListKeyListener(TopicListInitTask owner) {
        this.owner = owner;
    }
    
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// The grid is read on every key, so it must exist before this listener is attached, as it
		// does in TopicListInitTask.
		View selectedView = owner.activity.gridView.getSelectedView();
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (selectedView != null) {
				selectedView.performClick();
			}
			return true;
		}
		return false;
	}
}
