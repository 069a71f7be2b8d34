/*
 * On the UI thread, refreshes a PlayerProgressView's play position, posts the about-to-play-next
 * notice and restarts the seek timer.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.EventBus;

final class PlayNextRunnable implements Runnable
{
    final ProgressTickTask ticker;
    
    PlayNextRunnable(final ProgressTickTask ticker)
    {
        this.ticker = ticker;
    }
    
    public final void run()
    {
        // Checked again because this runs later than the ProgressTickTask that posted it.
        if(this.ticker.progressView.playSeekBar != null)
        {
            this.ticker.progressView.refreshPlayPosition();
            EventBus.getInstance().post("notify_onabouttoplaynext_parser", null, null);
            this.ticker.progressView.restartSeekTimer();
        }
    }
}
