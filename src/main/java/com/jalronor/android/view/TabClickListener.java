/*
 * Switches the tab indicator to the tab whose index is stored as an Integer tag on the clicked
 * view. It selects that tab and then updates it.
 */
package com.jalronor.android.view;

import android.view.View;

final class TabClickListener implements android.view.View.OnClickListener {

	final TabPagerIndicator tabIndicator;
	
	TabClickListener(TabPagerIndicator indicator) {
		tabIndicator = indicator;
	}

	public final void onClick(View view) {
		// Read before selectTab, so a click on the tab that is already current can be told apart.
		int oldIndex = tabIndicator.pager.getCurrentItem();
		int index = ((Integer) view.getTag()).intValue();
		// the listeners are read but never notified
		if (tabIndicator.changeListener != null) {
			TabChangeListener changeListener = tabIndicator.changeListener;
		}
		tabIndicator.selectTab(index);
		tabIndicator.updateTab(index);
		if (oldIndex == index && tabIndicator.selectListener != null) {
			TabSelectListener selectListener = tabIndicator.selectListener;
		}
	}
}
