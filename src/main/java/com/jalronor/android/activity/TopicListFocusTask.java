/*
 * Posted after the tabs are filled, it moves key focus to the tab bar if there is one.
 */
package com.jalronor.android.activity;

final class TopicListFocusTask implements Runnable {
    final TopicListShowTask owner;
    
    TopicListFocusTask(TopicListShowTask owner) {
        this.owner = owner;
    }
    
	@Override
	public final void run() {
		if (owner.activity.tabContainer != null)
			owner.activity.tabContainer.requestFocus();
	}
}
