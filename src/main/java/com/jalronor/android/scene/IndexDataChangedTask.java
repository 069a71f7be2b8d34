/*
 * Moves index-data change handling off the calling thread by wrapping it in
 * IndexDataChangedBackgroundTask for Utility.runInBackground.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;

final class IndexDataChangedTask implements Runnable {
    final IndexScene scene;

    IndexDataChangedTask(IndexScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        Utility.runInBackground(new IndexDataChangedBackgroundTask(this));
    }
}
