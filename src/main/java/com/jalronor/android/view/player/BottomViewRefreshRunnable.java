/*
 * Refreshes a BottomView's EPG without forcing it, and only while the view still shows the
 * LiveChannel whose channelId equals the id captured when this runnable was made.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.media.LiveChannel;

final class BottomViewRefreshRunnable implements Runnable
{
    final Object id;
    final BottomView view;
    
    BottomViewRefreshRunnable(final BottomView view, final Object id)
    {
        this.view = view;
        this.id = id;
    }
    
    public final void run()
    {
        if((this.view.item != null) && ((this.view.item instanceof LiveChannel)) && (((LiveChannel)this.view.item).channelId.equals(this.id)))
        {
            this.view.updateEpg(false);
        }
    }
}
