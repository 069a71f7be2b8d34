/*
 * Clears the play history: it clears PlayHistory, deletes each loaded WebVideo entry by id, posts
 * a clear event, then ends the loading state and shows a toast.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;
import java.util.Iterator;

final class ClearHistoryRunnable implements Runnable {
    final SettingActivity activity;

    ClearHistoryRunnable(SettingActivity act) {
        this.activity = act;
    }

    public final void run() {
        // The history list is read before PlayHistory.clearAll runs; a null or empty list skips
        // the per-item deletes.
        ArrayList<WebVideo> array = WebVideo.loadPlayHistory();
        PlayHistory.clearAll();
        if (array != null && array.size() > 0) {
            Iterator it = array.iterator();
            while (it.hasNext()) {
                WebVideo item = (WebVideo) it.next();
                if (item != null) {
                    WebVideo.deleteById(item.id);
                }
            }
        }
        // Listeners learn of the clear through this EventBus topic string, and both extra
        // arguments are null.
        EventBus.getInstance().post("notify_webvideoplayhistory_clear", null, null);
        this.activity.dismissLoadingDelayed();
        this.activity.showToast(this.activity.getString(R.string.toast_clear_completed), 80);
    }
}
