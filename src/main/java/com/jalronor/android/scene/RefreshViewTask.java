/*
 * Main-thread refresh of the index scene. While no scene type is set or a player activity exists,
 * it re-posts itself every 100 ms, first removing any queued copy so only one stays pending.
 * Otherwise it reloads index data or hides the live overlay, and shows the last live channel. It
 * then refreshes the favorites and history tiles when flagged, and starts an async index refresh
 * when an update is owed.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.WebVideo;

final class RefreshViewTask implements Runnable {
    final IndexScene scene;

    RefreshViewTask(IndexScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        if (scene.activity != null) {
            if (SceneManager.instance.isSceneTypeUnset() || PlayerActivity.getInstance() != null) {
                // Without a main handler this branch does nothing and no retry is scheduled.
                if (scene.activity.MainHandler != null) {
                    scene.activity.MainHandler.removeCallbacks(scene.refreshTask);
                    scene.activity.MainHandler.postDelayed(scene.refreshTask, 100);
                    return;
                }
            } else {
                if (scene.hasIndexLoaded) {
                    int innerLive = ApiUrls.getConfigInt("config_innerlive", 0);
                    // A config_innerlive value of 1 reloads index data; any other value, including
                    // the default 0, hides the overlay on a new thread.
                    if (innerLive == 1) {
                        scene.reloadIndexData();
                    } else {
                        new Thread(new HideOverlayTask(scene)).start();
                    }
                }
                scene.showLastLiveChannel();
                if (scene.favoriteChanged) {
                    scene.favoriteChanged = false;
                    // A result of zero or less leaves the favorites tile as it is; the flag is
                    // cleared either way.
                    int favCount = scene.getTagByValue(-98);
                    if (favCount > 0) {
                        WebVideo summary = WebVideo.loadSummary(-98);
                        scene.updateTile(-98, favCount, summary, 0);
                    }
                }
                if (scene.needRefresh) {
                    scene.needRefresh = false;
                    int histCount = scene.getTagByValue(-99);
                    if (histCount > 0) {
                        WebVideo summary = WebVideo.loadSummary(-99);
                        scene.updateTile(-99, histCount, summary, 0);
                    }
                }
                // Missing data forces needUpdate, so every refresh requests the async index
                // refresh until data is ready.
                if (!scene.dataReady) {
                    scene.needUpdate = true;
                }
                if (scene.needUpdate) {
                    Utility.LogD("my", "NOTIFY_INDEXDATA_CHANGED updateViews");
                    scene.refreshIndexAsync();
                }
            }
        }
    }
}
