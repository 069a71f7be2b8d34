/*
 * Calls refresh on the tile container when run, so a refresh can be posted.
 */
package com.jalronor.android.view;

final class TileContainerRefresher implements Runnable {

	final TileContainerView tileContainer;
	
	TileContainerRefresher(TileContainerView view) {
		tileContainer = view;
	}
	
	@Override
	public final void run() {
		tileContainer.refresh();
	}
}
