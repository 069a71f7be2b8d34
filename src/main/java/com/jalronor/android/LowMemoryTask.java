/*
 * Passes a low-memory signal on to SceneManager.instance, printing any exception instead of
 * letting it reach the caller.
 */
package com.jalronor.android;

import com.jalronor.android.scene.SceneManager;

final class LowMemoryTask implements Runnable {
	final JalroNorApp app;

	LowMemoryTask(JalroNorApp app) {
		this.app = app;
	}

	@Override
	public final void run() {
		try {
			SceneManager.instance.onLowMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

}
