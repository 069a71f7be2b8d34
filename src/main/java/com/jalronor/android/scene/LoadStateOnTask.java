/*
 * Lets initIndexData(true) be queued on a handler or thread as a Runnable, with the scene fixed at
 * construction.
 */
package com.jalronor.android.scene;

/**
 * Posts IndexScene.initIndexData with true.
 */
final class LoadStateOnTask implements Runnable {
    final IndexScene owner;

    LoadStateOnTask(IndexScene owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.initIndexData(true);
    }
}
