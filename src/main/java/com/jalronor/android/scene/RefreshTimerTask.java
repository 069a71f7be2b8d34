/*
 * Calls WebVideoInfoScene.onHideTimer for its owner; when scheduled on a java.util.Timer, it runs
 * on that timer's thread.
 */
package com.jalronor.android.scene;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask
{

    final WebVideoInfoScene owner;

    RefreshTimerTask(WebVideoInfoScene wvinfoscene)
    {
        owner = wvinfoscene;
    }

    @Override
    public final void run()
    {
        WebVideoInfoScene.onHideTimer(owner);
    }
}
