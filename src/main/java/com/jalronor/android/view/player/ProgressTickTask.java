/*
 * Timer tick for a PlayerProgressView: while the seek bar exists, posts a PlayNextRunnable to the
 * view so its work runs on the UI thread.
 */
package com.jalronor.android.view.player;

import java.util.TimerTask;

final class ProgressTickTask extends TimerTask
{
    final PlayerProgressView progressView;
    
    ProgressTickTask(final PlayerProgressView progressView)
    {
        this.progressView = progressView;
    }
    
    public final void run()
    {
        if(this.progressView.playSeekBar != null)
        {
            PlayNextRunnable playNext = new PlayNextRunnable(this);
            this.progressView.post(playNext);
        }
    }
}
