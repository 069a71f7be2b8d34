/*
 * When run, hands a ShowImagesRunnable wrapping this poster to the activity's GL thread, unless
 * the scene has lost its activity.
 */
package com.jalronor.android.scene;

final class SceneGLPoster implements Runnable {
    final Scene scene;

    SceneGLPoster(Scene scene) {
        this.scene = scene;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.scene.activity != null) {
            this.scene.activity.runOnGLThread(new ShowImagesRunnable(this));
        }
    }
}
