/*
 * Deletion step for LocalRecordVideoListActivity. It clears all play history, then deletes each
 * WebVideo in the given list by its id.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.WebVideo;

import java.util.List;

final class LocalRecordDeleteTask implements Runnable {
    final LocalRecordVideoListActivity activity;
    final List deletedList;

    LocalRecordDeleteTask(LocalRecordVideoListActivity localRecordVideoListActivity, List list) {
        this.activity = localRecordVideoListActivity;
        this.deletedList = list;
    }

    @Override
    public final void run() {
        // clearAll runs on every call, even when the list is null or empty.
        PlayHistory.clearAll();
        if (this.deletedList != null && this.deletedList.size() > 0) {
            for (Object next : this.deletedList) {
                // Null entries and objects that are not WebVideo in the raw list are skipped
                // without error.
                if (next != null && (next instanceof WebVideo)) {
                    WebVideo.deleteById(((WebVideo) next).id);
                }
            }
        }
    }
}
