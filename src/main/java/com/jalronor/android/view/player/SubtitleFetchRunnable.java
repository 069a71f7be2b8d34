/*
 * Requests the danmaku data for a play item and hands the reply to a SubtitleRequestCallback; with
 * no URL it removes the view's pending showTask instead, ending the refresh cycle.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.PlayItem;

final class SubtitleFetchRunnable implements Runnable
{
    final PlayItem subtitleSource;
    final ScrollSubtitleView view;
    
    SubtitleFetchRunnable(final ScrollSubtitleView view, final PlayItem subtitleSource)
    {
        this.view = view;
        this.subtitleSource = subtitleSource;
    }
    
    public final void run()
    {
        String url = ApiUrls.getDanmakuUrl(this.subtitleSource);
        if(Utility.stringIsEmpty(url))
        {
            if(this.view.showTask != null)
            {
                this.view.removeCallbacks(this.view.showTask);
            }
        }
        else
        {
            // The callback keeps this runnable so it can reach the view and repost or cancel
            // showTask.
            SubtitleRequestCallback callback = new SubtitleRequestCallback(this);
            WebDataApi.requestDanmaku(url, callback, Integer.valueOf(0));
        }
    }
}
