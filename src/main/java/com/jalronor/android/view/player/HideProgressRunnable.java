/*
 * Hides a PlayerProgressView's seeking index and announces the change on the EventBus.
 */
package com.jalronor.android.view.player;

import android.view.View;

import com.belnovio.android.util.EventBus;

final class HideProgressRunnable implements Runnable
{
    final PlayerProgressView progressView;
    
    HideProgressRunnable(final PlayerProgressView progressView)
    {
        this.progressView = progressView;
    }
    
    public final void run()
    {
        if(this.progressView.seekingIndexLayout != null)
        {
            (this.progressView.seekingIndexLayout).setVisibility(View.INVISIBLE);
            // Posts false as the progress-bar status, the counterpart of the true that
            // ProgressSeekListener posts when a drag starts; nothing is posted when the layout is
            // absent.
            EventBus.getInstance().post("notify_progressbar_status_changed", null, false);
        }
    }
}
