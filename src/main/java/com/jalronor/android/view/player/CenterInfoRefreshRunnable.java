/*
 * Clears the CenterInfoView's keepVisible flag, then dismisses the view only if it has a listener
 * that reports playing; otherwise the view stays on screen.
 */
package com.jalronor.android.view.player;

final class CenterInfoRefreshRunnable implements Runnable
{
    final CenterInfoView view;
    
    CenterInfoRefreshRunnable(final CenterInfoView view)
    {
        this.view = view;
    }
    
    public final void run()
    {
        this.view.keepVisible = false;
        if((this.view.listener != null) && ((this.view.listener.isPlaying())))
        {
            this.view.dismiss();
        }
    }
}
