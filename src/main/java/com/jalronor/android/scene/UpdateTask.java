/*
 * Starts loadIndexData on its scene from whichever thread or handler runs it.
 */
package com.jalronor.android.scene;

final class UpdateTask implements Runnable {
    final IndexScene owner;

    UpdateTask(IndexScene owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.loadIndexData();
    }
}
