/*
 * Lets initIndexData(false) be queued on a handler or thread as a Runnable, with the scene fixed
 * at construction.
 */
package com.jalronor.android.scene;

/**
 * Posts IndexScene.initIndexData with false.
 */
final class LoadStateOffTask implements Runnable {
    final IndexScene owner;

    LoadStateOffTask(IndexScene owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.initIndexData(false);
    }
}
