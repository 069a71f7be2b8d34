/*
 * Counts down a SubTitleView's remaining display time on each timer run, and on the run that
 * brings it to zero or below posts a SubTitleClearRunnable to blank the text on the UI thread.
 */
package com.jalronor.android.view.player;

import java.util.TimerTask;

final class SubTitleTimerTask extends TimerTask
{
    final SubTitleView view;
    
    SubTitleTimerTask(final SubTitleView view)
    {
        this.view = view;
    }
    
    public final void run()
    {
        // At zero or below nothing happens, so the clear is posted only once per countdown.
        if(this.view.remainingTime > 0)
        {
            SubTitleView.decreaseRemainingTime(this.view);
            if(this.view.remainingTime <= 0)
            {
                this.view.post(new SubTitleClearRunnable(this));
            }
        }
    }

}
