/*
 * Tracks a ScrollSubtitleContainerView through its scroll animation: shows the subtitle container
 * on start, resets the container on a repeat once it is no longer active, and at the end detaches
 * it from a ScrollSubtitleView parent and resets it.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

final class ScrollSubtitleAnimListener implements Animation.AnimationListener
{
    final ScrollSubtitleContainerView container;
    
    ScrollSubtitleAnimListener(final ScrollSubtitleContainerView container)
    {
        this.container = container;
    }
    
    public final void onAnimationEnd(final Animation animation)
    {
        // With no parent or a parent of another type the container stays attached, though reset
        // still runs.
        ViewGroup parent = (ViewGroup)this.container.getParent();
        if((parent != null) && ((parent instanceof ScrollSubtitleView)))
        {
            ((ScrollSubtitleView)parent).removeContainer(this.container);
        }
        this.container.reset();
    }
    
    public final void onAnimationRepeat(final Animation animation)
    {
        if(!(this.container.active))
        {
            this.container.reset();
        }
    }
    
    public final void onAnimationStart(final Animation animation)
    {
        if(this.container.subtitleContainer != null)
        {
            this.container.subtitleContainer.setVisibility(View.VISIBLE);
        }
    }
}
