/*
 * Sets the tab indicator to shown when run.
 */
package com.jalronor.android.view;

final class TabShowRunnable implements Runnable {

	final TabPagerIndicator tabIndicator;
	
	TabShowRunnable(TabPagerIndicator indicator) {
		tabIndicator = indicator;
	}
	
	public final void run() {
		tabIndicator.setShown(true);
	}
}
