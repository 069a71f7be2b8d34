/*
 * Runs the filter view's listener refresh, so the refresh can be handed around as a Runnable.
 */
package com.jalronor.android.view;

final class FilterRefresher implements Runnable {

	final WebVideoFilterConditionView filterView;
	
	FilterRefresher(WebVideoFilterConditionView view) {
		filterView = view;
	}
	
	public final void run() {
		filterView.listener.refresh();
	}
}
