/*
 * When an OptListStack animator ends, asks the stack's controller, if set, to lay out the center
 * info; cancel, repeat and start do nothing.
 */
package com.jalronor.android.view.player;

import android.animation.Animator;

final class PlayerAnimatorEndListener implements Animator.AnimatorListener
{
    final OptListStack owner;
    
    PlayerAnimatorEndListener(final OptListStack owner)
    {
        this.owner = owner;
    }
    
    public final void onAnimationCancel(final Animator animator)
    {
    }
    
    public final void onAnimationEnd(final Animator animator)
    {
        // A cancelled Animator also receives onAnimationEnd, so the relayout runs after a cancel
        // too.
        if(this.owner.controller != null)
        {
            (this.owner.controller).layoutCenterInfo(true);
        }
    }
    
    public final void onAnimationRepeat(final Animator animator)
    {
    }
    
    public final void onAnimationStart(final Animator animator)
    {
    }
}
