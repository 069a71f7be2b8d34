/*
 * Runnable that hands a loaded page's URL, timestamp, scene type, page, sort order and data flag
 * to SceneManager.DataReady. Unless silent, it then queues a DataReadyResultTask in the background
 * with the returned code.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;

final class DataReadyTask implements Runnable{
	final Scene owner;
	final String url;
	final long timestamp;
	final int sceneType;
	final int pageIndex;
	final int sortOrder;
	final boolean hasData;
	final boolean silent;
	final String title;
	DataReadyTask(Scene owner,String url,long timestamp, int sceneType, int pageIndex, int sortOrder,boolean hasData,boolean silent,String title){
		this.owner = owner;
		this.url = url;
		this.timestamp = timestamp;
		this.sceneType = sceneType;
		this.pageIndex = pageIndex;
		this.sortOrder = sortOrder;
		this.hasData = hasData;
		this.silent = silent;
		this.title = title;
	}
	public final void run() {
		// Nothing is done once the scene has no activity or when the URL is null.
		if ((this.owner.activity == null) || (this.url == null))
			return;
		// hasData is sent as 1 or 0.
		int err = SceneManager.instance.DataReady(this.timestamp, this.sceneType, this.pageIndex,
				this.sortOrder, this.url, this.hasData ? 1 : 0);
		// The result task receives title as its URL and sortOrder as its flags.
		if (!silent)
			Utility.runInBackgroundAsync(new DataReadyResultTask(this.owner, err, this.title, this.sortOrder));
	}
}
