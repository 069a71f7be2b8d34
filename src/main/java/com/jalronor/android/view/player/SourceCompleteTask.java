/*
 * Sets the player callback's state to SourceCompleted on the UI thread when a callback still
 * exists.
 */
package com.jalronor.android.view.player;

final class SourceCompleteTask implements Runnable {
    final SourceLoadCallback owner;
    
    SourceCompleteTask(SourceLoadCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        if (owner.owner.callback != null) {
           owner.owner.callback.setState(PlayerState.SourceCompleted);
        }
    }
}
