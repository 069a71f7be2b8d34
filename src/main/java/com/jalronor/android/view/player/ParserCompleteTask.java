/*
 * Sets the player callback's state to ParserComplete on the UI thread, and does nothing if the
 * callback is gone by then.
 */
package com.jalronor.android.view.player;

final class ParserCompleteTask implements Runnable {
    final ParseResultListener owner;
    
    ParserCompleteTask(ParseResultListener listener) {
        this.owner = listener;
    }
    
    @Override
    public final void run() {
        if (owner.owner.callback != null) {
           owner.owner.callback.setState(PlayerState.ParserComplete);
        }
    }
}
