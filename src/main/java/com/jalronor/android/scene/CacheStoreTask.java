/*
 * Runnable that passes the owning scene's activity and a captured ActionItem to
 * LinkRouter.dispatch when run.
 */
package com.jalronor.android.scene;

import com.jalronor.android.LinkRouter;
import com.jalronor.android.media.ActionItem;

final class CacheStoreTask  implements Runnable {
	final Scene owner;
	final ActionItem item;
	CacheStoreTask(Scene owner,ActionItem item){
		this.owner = owner;
		this.item = item;
	}
	public final void run() {
		LinkRouter.dispatch(
				this.owner.activity,
				this.item);
	}
}
