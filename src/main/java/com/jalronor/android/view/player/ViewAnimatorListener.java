/*
 * Calls removeAllColumns on an OptListStack with its RefreshListener when an Animator ends or is
 * cancelled; repeat and start do nothing.
 */
package com.jalronor.android.view.player;

import android.animation.Animator;

import com.jalronor.android.view.RefreshListener;

/**
 * Reports the end of one view's animator to OptListStack.
 */
final class ViewAnimatorListener implements Animator.AnimatorListener
{
    final OptListStack owner;
    final RefreshListener view;
    
    ViewAnimatorListener(final OptListStack owner, final RefreshListener view)
    {
        this.owner = owner;
        this.view = view;
    }
    
    public final void onAnimationCancel(final Animator animator)
    {
        // A cancelled Animator also receives onAnimationEnd, so on cancel removeAllColumns runs
        // twice and must tolerate the repeat call.
        this.owner.removeAllColumns(this.view);
    }
    
    public final void onAnimationEnd(final Animator animator)
    {
        this.owner.removeAllColumns(this.view);
    }
    
    public final void onAnimationRepeat(final Animator animator)
    {
    }
    
    public final void onAnimationStart(final Animator animator)
    {
    }
}
