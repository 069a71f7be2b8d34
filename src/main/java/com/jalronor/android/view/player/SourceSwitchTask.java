/*
 * Runs on the UI thread and applies a stored switch action and parameter to the manager that asked
 * for it.
 */
package com.jalronor.android.view.player;

/**
 * Applies a pending source switch on the UI thread once the channel's sources are loaded.
 */
final class SourceSwitchTask implements Runnable {
    final SourceSwitchCallback owner;

    SourceSwitchTask(SourceSwitchCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        // If the manager's callback was cleared by the time this runs, the switch is skipped.
        if (owner.owner.callback != null)
            owner.owner.applySwitch(owner.action, owner.param);
    }
}
