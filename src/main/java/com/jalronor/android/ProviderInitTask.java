/*
 * Loads source orders in the background after AppContentProvider.initialize, passing true to
 * SourcePicker.loadOrders.
 */
package com.jalronor.android;

import com.jalronor.android.media.SourcePicker;

final class ProviderInitTask implements Runnable {
	final AppContentProvider owner;

	ProviderInitTask(AppContentProvider appContentProvider) {
		this.owner = appContentProvider;
	}

	public final void run() {
		SourcePicker.loadOrders(true);
	}
}
