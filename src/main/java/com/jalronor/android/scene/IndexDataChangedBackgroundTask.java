/*
 * Background half of IndexDataChangedTask. It applies an index-data change only when the scene's
 * views are initialized and not being initialized; otherwise it logs and applies nothing.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;

final class IndexDataChangedBackgroundTask implements Runnable {
    final IndexDataChangedTask task;

    IndexDataChangedBackgroundTask(IndexDataChangedTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.scene.viewInitialized && !task.scene.viewIniting) {
            task.scene.onIndexDataChanged();
        } else {
            Utility.LogD("my", "NOTIFY_INDEXDATA_CHANGED viewIniting");
        }
    }
}
