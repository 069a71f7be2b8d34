/*
 * Reports the current play item invalid to PlayerManager, unless the context is an Activity that
 * is finishing.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

final class ResumeTask implements Runnable {
    final PlayerManager owner;
    
    ResumeTask(PlayerManager manager) {
        this.owner = manager;
    }

    @Override
    public final void run() {
        if (owner.context != null && owner.context instanceof Activity && ((Activity) owner.context).isFinishing()) {
            return;
        }
        PlayerManager.onCurrentPlayItemInvalid(owner);
    }
}
