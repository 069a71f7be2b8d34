/*
 * Runnable that reports a loaded image URL to SceneManager.ImageReady, together with its scene
 * type, page, sort order and item index.
 */
package com.jalronor.android.scene;

final class ImageReadyTask  implements Runnable {
	final Scene owner;
	final String url;
	final int sceneType;
	final int pageIndex;
	final int sortOrder;
	final int itemIndex;
	ImageReadyTask(Scene owner,String url,int sceneType, int pageIndex, int sortOrder, int itemIndex){
		this.owner = owner;
		this.url = url;
		this.sceneType = sceneType;
		this.pageIndex = pageIndex;
		this.sortOrder = sortOrder;
		this.itemIndex = itemIndex;
	}
	public final void run() {
		// Skipped when the scene has no activity or the URL is null.
		if ((this.owner.activity == null) || (this.url == null))
			return;
		SceneManager.instance.ImageReady(this.sceneType, this.pageIndex, this.sortOrder,
				this.itemIndex, this.url);
	}
}
