/*
 * Runs on the GL thread to pass a tab title to SceneManager; count holds the tab index from
 * postTabTitle, 0 or 1 in this code, and any error is swallowed.
 */
package com.jalronor.android.scene;

final class ShowCountRunnable implements Runnable {
	final String text;
	final int count;
	final SearchScene scene;
	ShowCountRunnable(SearchScene scene, String text, int count) {
		this.scene = scene;
		this.text = text;
		this.count = count;
	}
	
	@Override
	public void run() {
		try {
			SceneManager.instance.showSearchResultCount(text, count);
		} catch (Throwable e) {
		}
	}
}
