/*
 * Blanks the subtitle text of the SubTitleView reached through a SubTitleTimerTask; that task
 * posts it once the remaining time runs out.
 */
package com.jalronor.android.view.player;

final class SubTitleClearRunnable implements Runnable
{
    final SubTitleTimerTask task;
    
    SubTitleClearRunnable(final SubTitleTimerTask task)
    {
        this.task = task;
    }
    
    public final void run()
    {
        if(this.task.view.subtitleText != null)
        {
            (this.task.view.subtitleText).setText("");
        }
    }
}
