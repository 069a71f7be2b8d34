/*
 * Dispatches the scene's resume request through LinkRouter with the scene's activity, then reports
 * onSceneCreated, the same callback LoadSceneTask makes after pushing an opened scene.
 */
package com.jalronor.android.scene;

import com.jalronor.android.LinkRouter;

final class PreloadSceneTask implements Runnable {
    final IndexScene scene;

    PreloadSceneTask(IndexScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        LinkRouter.dispatch(scene.activity, scene.resumeRequest);
        IndexScene.onSceneCreated(scene);
    }
}
