/*
 * Sets the live overlay title on the scene's activity, and does nothing when the activity is gone
 * or the title is null or empty.
 */
package com.jalronor.android.scene;

final class SetOverlayTitleTask implements Runnable {
    final String title;
    final IndexScene scene;

    SetOverlayTitleTask(IndexScene indexScene, String str) {
        this.scene = indexScene;
        this.title = str;
    }

    @Override
    public final void run() {
        if (this.scene.activity != null && this.title != null && this.title.length() > 0) {
            this.scene.activity.SetLiveOverlayTitle(this.title);
        }
    }
}
