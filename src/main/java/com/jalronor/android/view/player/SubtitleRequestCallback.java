/*
 * Handles the danmaku reply: shows the items and reposts the view's showTask after the delay the
 * config gives, or cancels showTask when the config says stop, the view is inactive, its activity
 * is destroyed, or the request failed.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.media.ScrollBarrageConfig;

final class SubtitleRequestCallback implements AsyncRequest
{
    final SubtitleFetchRunnable fetchTask;
    
    SubtitleRequestCallback(final SubtitleFetchRunnable fetchTask)
    {
        this.fetchTask = fetchTask;
    }
    
    public final void RequestComplete(final Object request, final Object result)
    {
        // The view's context must be an MRBaseActivity, or this cast throws.
        if((this.fetchTask.view.active) && !((MRBaseActivity)this.fetchTask.view.getContext()).isDestroyedFlag())
        {
            // A null result or one of another type neither shows anything nor cancels showTask.
            if((result != null) && ((result instanceof ScrollBarrageConfig)))
            {
                ScrollBarrageConfig config = (ScrollBarrageConfig)result;
                ScrollSubtitleView.showItems(this.fetchTask.view, config);
                // next is in seconds: 15 reposts showTask after 15000 ms, and any negative value
                // stops the cycle.
                if(config.next >= 0)
                {
                    this.fetchTask.view.postDelayed(this.fetchTask.view.showTask, ((long)(config.next * 1000)));
                }
                else if(this.fetchTask.view.showTask != null)
                {
                    this.fetchTask.view.removeCallbacks(this.fetchTask.view.showTask);
                }
            }
        }
        else
        {
            if(this.fetchTask.view.showTask != null)
            {
                this.fetchTask.view.removeCallbacks(this.fetchTask.view.showTask);
            }
        }
    }
    
    public final void RequestError(final Object request, final int errorCode, final String errorMessage)
    {
        if(this.fetchTask.view.showTask != null)
        {
            this.fetchTask.view.removeCallbacks(this.fetchTask.view.showTask);
        }
    }
}
