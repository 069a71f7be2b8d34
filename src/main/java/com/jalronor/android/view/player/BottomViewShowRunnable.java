/*
 * Through the BottomHideTask it holds, forces an EPG update on that task's BottomView and then has
 * the view schedule its own hide.
 */
package com.jalronor.android.view.player;

final class BottomViewShowRunnable implements Runnable
{
    final BottomHideTask holder;
    
    BottomViewShowRunnable(final BottomHideTask holder)
    {
        this.holder = holder;
    }
    
    public final void run()
    {
        this.holder.view.updateEpg(true);
        (this.holder.view).scheduleHide();
    }
}
