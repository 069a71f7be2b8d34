/*
 * Posted after a failed scene open to remove the parent task's scene from SceneManager.
 */
package com.jalronor.android.scene;

final class OpenSceneFailedTask implements Runnable{
	final OpenSceneTask parent;
	OpenSceneFailedTask(OpenSceneTask parent){
		this.parent = parent;
	}
	public final void run() {
		SceneManager.instance.removeScene(this.parent.owner);
	}
}
