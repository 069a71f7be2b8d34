/*
 * Shows the live overlay only when SceneManager's scene type is 0 and an activity exists. If the
 * scene is not paused, it then posts HideLiveOverlayRetryTask 100 ms later, which hides the
 * overlay and reloads index data.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;

final class ShowLiveOverlayTask implements Runnable {
    final IndexScene scene;

    ShowLiveOverlayTask(IndexScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        if (SceneManager.instance.GetSceneType() == 0 && scene.activity != null) {
            scene.activity.ShowLiveOverlay();
            Utility.LogD("my", "ShowLiveOverlay");
            if (scene.activity != null && scene.activity.MainHandler != null && !scene.paused) {
                scene.activity.MainHandler.postDelayed(new HideLiveOverlayRetryTask(this), 100);
            }
        }
    }
}
