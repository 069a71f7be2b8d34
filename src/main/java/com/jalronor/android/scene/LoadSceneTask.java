/*
 * Builds the index scene's UI from the cached config.json. If LinkRouter maps the resume request
 * to a scene, that scene is pushed and loaded together with the index. If that load fails, the
 * scene is removed and a plain index load follows. When both fail, the task either retries setup
 * in the background (data not ready) or marks an update and posts a refresh. Success reports
 * onSceneLoaded.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.api.ApiUrls;

final class LoadSceneTask implements Runnable {
    final IndexScene scene;
    final boolean refreshAfter;

    LoadSceneTask(IndexScene scene, boolean refreshAfter) {
        this.scene = scene;
        this.refreshAfter = refreshAfter;
    }

    @Override
    public final void run() {
        if (scene.activity == null) return;
        // While paused, loading is deferred: needUpdate plus a posted refresh lets RefreshViewTask
        // handle it after resume.
        if (scene.paused) {
            scene.needUpdate = true;
            IndexScene.postRefreshView(scene);
            return;
        }

        Utility.LogD("my", "start LoadScene");
        scene.firstEnter = true;
        boolean loaded = false;

        Scene openScene = LinkRouter.createScene(scene.activity, scene.resumeRequest);
        if (openScene != null) {
            SceneManager.instance.pushScene(openScene);
            try {
                loaded = scene.activity.LoadSceneWithOpenScene(
                    ApiUrls.getIndexCachePath(), "config.json", 0,
                    scene.sceneKey, openScene.getName(), openScene.getKey());
            } catch (Throwable t) {
                // swallow
            }
            // The pushed scene is taken off again when the combined load failed, so only a loaded
            // scene stays pushed.
            if (!loaded) {
                SceneManager.instance.removeScene(openScene);
            }
            IndexScene.onSceneCreated(scene);
        }

        if (!loaded) {
            loaded = scene.activity.LoadScene(
                ApiUrls.getIndexCachePath(), "config.json", 0, scene.sceneKey);
        }

        Utility.LogD("my", "end LoadScene");
        if (!loaded) {
            Utility.LogD("my", "LoadScene failed");
            // When data is not ready yet, viewInitialized is reset and setup is retried; this path
            // returns before the refreshAfter check.
            if (!scene.dataReady) {
                scene.viewInitialized = false;
                Utility.runInBackgroundAsync(new LoadSceneRetryTask(this));
                return;
            }
            scene.needUpdate = true;
            IndexScene.postRefreshView(scene);
        } else {
            IndexScene.onSceneLoaded(scene);
        }

        // refreshAfter posts one more refresh only when the activity and its main handler still
        // exist.
        if (refreshAfter && scene.activity != null && scene.activity.MainHandler != null) {
            IndexScene.postRefreshView(scene);
        }
    }
}
