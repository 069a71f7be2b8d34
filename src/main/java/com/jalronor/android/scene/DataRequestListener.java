/*
 * Callback that forwards a result string to the owner's onTileUpdated. It passes along the
 * timestamp, scene type, page, sort order, item count and flags captured at creation.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.ResultCallback;

final class DataRequestListener implements ResultCallback {
	final Scene owner;
	final long timestamp;
	final int sceneType;
	final int pageIndex;
	final int sortOrder;
	final int itemCount;
	final int flags;
	DataRequestListener(Scene owner,long timestamp,int sceneType,int pageIndex,int sortOrder,int itemCount,int flags){
		this.owner = owner;
		this.timestamp = timestamp;
		this.sceneType = sceneType;
		this.pageIndex = pageIndex;
		this.sortOrder = sortOrder;
		this.itemCount = itemCount;
		this.flags = flags;
	}
	/**
	 * Failures are ignored, so onTileUpdated is not called for them.
	 */
	@Override
	public final void onFailed() {
	}

	@Override
	public final void onResult(String created) {
		this.owner.onTileUpdated(this.timestamp,
				this.sceneType, this.pageIndex,
				this.sortOrder, this.itemCount,
				this.flags, created);
	}
}
