/*
 * Keeps the app-wide list of scenes, oldest first, in one shared instance. Pushing pauses the top
 * entered scene, appends the new one and calls its onEnter. Popping and removal take scenes out of
 * the list and then call onDestroy. The top active scene is the last one in EnterDidFinish state,
 * so a freshly pushed scene is not returned until its enter finishes. The native methods are
 * declared here and implemented outside Java.
 */
package com.jalronor.android.scene;

import android.os.Bundle;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.Cocos2dRootActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneManager {
	public static final SceneManager instance = new SceneManager();
	private Cocos2dRootActivity activity;
	/**
	 * Index 0 is the home scene and the end of the list is the top.
	 */
	private final ArrayList scenes;

	public SceneManager() {
		this.activity = null;
		this.scenes = new ArrayList();
	}

	public final Cocos2dRootActivity getActivity() {
		return this.activity;
	}

	/**
	 * A linear search over held scenes; the Scene constructor uses it to pick an unused key.
	 */
	public final Scene getSceneByKey(final int key) {
		Iterator<Scene> iterator = scenes.iterator();
		Scene scene;
		while (iterator.hasNext()) {
			scene = iterator.next();
			if (scene.getKey() == key) {
				return scene;
			}
		}
		return null;
	}

	public final void restoreScene(final Bundle savedInstanceState) {
		// Only a scene that finished entering is resumed, and only it receives the bundle.
		Scene activeScene = getTopActiveScene();
		if (activeScene != null) {
			activeScene.onResume();
			if (savedInstanceState != null) {
				activeScene.handleBundle(savedInstanceState);
			}
		}
	}

	public final void setActivity(Cocos2dRootActivity activity) {
		this.activity = activity;
	}

	public final void pushScene(Scene scene) {
		if (scene != null) {
			// Pausing happens before the add, and the new scene has not entered yet, so it is
			// never the one paused.
			pauseTopScene();
			scenes.add(scene);
			scene.onEnter();
		}
	}

	public final void pushSceneWithData(Scene scene, String scriptPath) {
		Scene topActiveScene = getTopActiveScene();
		if (topActiveScene == null || topActiveScene.isEntered()) {
			// An IndexScene is pushed without running a script; any other scene runs scriptPath
			// right after the push.
			if (scene instanceof IndexScene) {
				pushScene(scene);
			} else {
				pushScene(scene);
				scene.runScript(scriptPath);
			}
		}
	}

	public final void clearAllPersistent() {
		for (Iterator iterator = scenes.iterator(); iterator.hasNext();) {
			((Scene) iterator.next()).clearPersistent();
		}
	}

	public final void popToScene(final int sceneKey) {
		int index = scenes.size() - 1;
		// The search runs from the top and the matching scene is removed too, so [A, B, C] popped
		// to B leaves [A]; an unknown key changes nothing.
		while (index >= 0 && ((Scene) scenes.get(index)).getKey() != sceneKey) {
			index--;
		}
		if (index >= 0) {
			// copied so that removing from scenes does not invalidate the iteration
			final List sublist = new ArrayList(scenes.subList(index, scenes.size()));
			if (sublist != null && sublist.size() > 0) {
				for (Iterator iterator = sublist.iterator(); iterator.hasNext();) {
					final Scene scene = (Scene) iterator.next();
					scenes.remove(scene);
					scene.onDestroy();
				}
			}
		}
	}

	public final void removeScene(Scene scene) {
		if (scene != null) {
			scenes.remove(scene);
			scene.onDestroy();
		}
	}

	public final void pauseTopScene() {
		Scene scene = getTopActiveScene();
		if (scene != null) {
			scene.onPause();
		}
	}

	public final void destroyAll() {
		Utility.LogD("my", "SceneManager destoryAll");
		// The manager's activity is cleared first, and each scene's onDestroy also nulls its own.
		activity = null;
		for (Iterator iterator = scenes.iterator(); iterator.hasNext();) {
			((Scene) iterator.next()).onDestroy();
		}
		scenes.clear();
	}

	public final IndexScene getHomeScene() {
		// Only index 0 is considered, so a non-IndexScene at the bottom gives null.
		if (scenes.size() > 0) {
			final Scene scene = (Scene) scenes.get(0);
			if (scene instanceof IndexScene) {
				return (IndexScene) scene;
			}
		}
		return null;
	}

	public native int DataReady(long l, int i, int j, int k, String str, int i1);

	public native void episodeFocusChanged(int index);

	public native int GetRunningSceneKey();

	public native int GetSceneType();

	public native void ImageReady(int i, int j, int k, int l, String str);

	public native void KeyActionUp(int keyValue);

	public native boolean OpenScene(String str, int sceneType);

	public native boolean OpenSceneWithTile(String str, String str1, int i);

	public native void SceneDataChangedNotify();

	public native void ShowVideoListImages();

	public final Scene getTopActiveScene() {
		for (int i = scenes.size() - 1; i >= 0; i--) {
			final Scene scene = (Scene) scenes.get(i);
			if (scene.isEntered()) {
				return scene;
			}
		}
		return null;
	}

	public final boolean isSceneTypeUnset() {
		// Any negative type counts as unset, while hasScene is false only for exactly -1.
		return GetSceneType() < 0;
	}

	public final boolean hasScene() {
		return GetSceneType() != -1;
	}

	public native void onLowMemory();

	public native boolean reloadWebVideoInfo(int i);

	public native void showKeywords(String str);

	public native void showSearchResultCount(String str, int i);

	public native void updateBtnInfo(int tag, String imagePath, String title);

	public native void updatedWebVideoItemStatus(int v, int tag, int status);

	public native void webVideoUpdate(int processType, String Id, String vid,
			String cid, int errorCode);

	public native void webVideoUpdated(int processType, String Id);
}
