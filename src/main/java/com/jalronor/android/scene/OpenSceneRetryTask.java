/*
 * Runs on the UI thread when OpenSceneTask lacks an activity or handler, removing that scene.
 */
package com.jalronor.android.scene;

final class OpenSceneRetryTask implements Runnable{
	final OpenSceneTask parent;
	OpenSceneRetryTask(OpenSceneTask parent){
		this.parent = parent;
	}
	public final void run() {
		SceneManager.instance.removeScene(this.parent.owner);
	}
}
