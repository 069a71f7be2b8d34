/*
 * Asks SceneManager to open the owner's scene by name and sceneKey, passing the tile when tileName
 * is non-empty. When the open returns false, it posts an OpenSceneFailedTask to the main handler.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;

final class OpenSceneTask implements Runnable{
	final Scene owner;
	final String tileName;
	OpenSceneTask(Scene owner,String tileName){
		this.owner = owner;
		this.tileName = tileName;
	}
	public final void run() {
		// Without an activity or its MainHandler, the scene is removed on the UI thread instead.
		if ((this.owner.activity == null) || (this.owner.activity.MainHandler == null)) {
			Utility.runInUIThread(new OpenSceneRetryTask(this));
		} else {
			if (Utility.stringIsEmpty(this.tileName)) {
				if (!SceneManager.instance.OpenScene(this.owner.getName(), this.owner.sceneKey))
					this.owner.activity.MainHandler.post(new OpenSceneFailedTask(this));
			} else if (!SceneManager.instance.OpenSceneWithTile(this.owner.getName(), this.tileName,
					this.owner.sceneKey)) {
				this.owner.activity.MainHandler.post(new OpenSceneFailedTask(this));
			}
		}		
	}
}
