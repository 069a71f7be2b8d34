/*
 * Calls removeAllColumns on an OptListStack with its RefreshListener once a view Animation ends;
 * start and repeat do nothing.
 */
package com.jalronor.android.view.player;

import android.view.animation.Animation;

import com.jalronor.android.view.RefreshListener;

final class ViewAnimationListener implements Animation.AnimationListener
{
    final OptListStack owner;
    final RefreshListener view;
    
    ViewAnimationListener(final OptListStack owner, final RefreshListener view)
    {
        this.owner = owner;
        this.view = view;
    }
    
    public final void onAnimationEnd(final Animation animation)
    {
        // Unlike OptListAnimationListener, which removes one column, this goes through
        // removeAllColumns.
        this.owner.removeAllColumns(this.view);
    }
    
    public final void onAnimationRepeat(final Animation animation)
    {
    }
    
    public final void onAnimationStart(final Animation animation)
    {
    }
}
