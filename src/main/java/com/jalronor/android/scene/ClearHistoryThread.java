/*
 * Runs on its own thread to clear play history. It loads the stored history list, calls
 * PlayHistory.clearAll, and deletes each non-null WebVideo by its id. It then hands an empty
 * result to the owning LocalRecordVideoList through updateItem and posts
 * notify_webvideoplayhistory_clear on the EventBus.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.EventBus;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;
import java.util.Iterator;

final class ClearHistoryThread extends Thread {
    final LocalRecordVideoList owner;
    final long id;
    final int type;
    final int page;
    final int kind;

    ClearHistoryThread(LocalRecordVideoList owner, long id, int type, int page, int kind) {
        this.owner = owner;
        this.id = id;
        this.type = type;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ArrayList history = WebVideo.loadPlayHistory();
        PlayHistory.clearAll();
        if (history != null && history.size() > 0) {
            Iterator iterator = history.iterator();
            while (iterator.hasNext()) {
                WebVideo video = (WebVideo) iterator.next();
                if (video != null) {
                    WebVideo.deleteById(video.id);
                }
            }
        }
        // The empty string goes out with the id, type, page and kind of the request that started
        // this thread, so the list's reply carries no entries.
        owner.updateItem(null, id, type, page, kind, "", false, false, 0);
        EventBus.getInstance().post("notify_webvideoplayhistory_clear", null, null);
    }
}
