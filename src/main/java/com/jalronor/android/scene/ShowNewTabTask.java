/*
 * Runs on the GL thread with the tab indexes IndexInitTask found to be new, and calls
 * ShowNewTab(index, 1) for each one. The loop stops early if the scene loses its activity.
 */
package com.jalronor.android.scene;

import java.util.ArrayList;

final class ShowNewTabTask implements Runnable {
    final IndexInitTask indexTask;
    final ArrayList tabIndexes;

    ShowNewTabTask(IndexInitTask indexTask, ArrayList tabIndexes) {
        this.indexTask = indexTask;
        this.tabIndexes = tabIndexes;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.tabIndexes.size() && this.indexTask.scene.activity != null; i++) {
            this.indexTask.scene.activity.ShowNewTab(((Integer) this.tabIndexes.get(i)).intValue(), 1);
        }
    }
}
