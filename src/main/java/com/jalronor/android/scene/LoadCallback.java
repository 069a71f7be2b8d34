/*
 * Receives the outcome of a tile load for an IndexScene and forwards it to onTileUpdated with the
 * values captured at creation. While the scene is paused it forwards nothing and sets needRefresh
 * instead, which RefreshViewTask later reads to reload the history tile.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.ResultCallback;

final class LoadCallback implements ResultCallback {
    final IndexScene scene;
    final long id;
    final int type;
    final int page;
    final int count;
    final int extra;

    LoadCallback(IndexScene scene, long id, int type, int page, int count, int extra) {
        this.scene = scene;
        this.id = id;
        this.type = type;
        this.page = page;
        this.count = count;
        this.extra = extra;
    }

    @Override
    public final void onFailed() {
        if (scene.paused) {
            scene.needRefresh = true;
        } else {
            // A failure is passed on as empty text, and the id is also narrowed to int for the
            // index argument.
            scene.onTileUpdated(id, type, page, count, (int) id, extra, "");
        }
    }

    @Override
    public final void onResult(String text) {
        if (scene.paused) {
            scene.needRefresh = true;
        } else {
            scene.onTileUpdated(id, type, page, count, (int) id, extra, text);
        }
    }
}
