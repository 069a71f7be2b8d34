/*
 * Delayed refresh for a LocalRecordVideoList. While a refresh is pending and the scene is active,
 * it re-posts itself in 100 ms steps until SceneManager has a scene type set. It then clears
 * notifyPending and calls SceneDataChangedNotify. If the scene is paused, notifyPending stays set
 * for onResume.
 */
package com.jalronor.android.scene;

final class RefreshFavoritesTask implements Runnable {
    final LocalRecordVideoList owner;

    RefreshFavoritesTask(LocalRecordVideoList owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.notifyPending && owner.activity != null && !owner.paused) {
            if (SceneManager.instance.isSceneTypeUnset()) {
                if (owner.activity != null && owner.activity.MainHandler != null) {
                    owner.activity.MainHandler.postDelayed(owner.refreshTask, 100);
                }
            } else {
                owner.notifyPending = false;
                SceneManager.instance.SceneDataChangedNotify();
            }
        }
    }
}
