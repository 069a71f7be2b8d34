/*
 * Starts a right-to-left scroll of a subtitle container, with a duration derived from the distance
 * and the container's scroll rate.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.media.ScrollMode;

final class ScrollSubtitleRunnable implements Runnable
{
    final ScrollSubtitleContainerView container;
    
    ScrollSubtitleRunnable(final ScrollSubtitleContainerView container)
    {
        this.container = container;
    }
    
    public final void run()
    {
        // scrollDistance is the divisor below, so zero skips the run.
        if(this.container.scrollDistance != 0)
        {
            if((this.container.contentWidth == 0) && (this.container.subtitleContainer != null))
            {
                // A zero contentWidth is filled in from the container's laid-out width.
                this.container.contentWidth = (this.container.subtitleContainer).getWidth();
            }
            int totalDistance = Math.abs(this.container.scrollOffset) + this.container.contentWidth;
            if(totalDistance != 0)
            {
                // scrollDistance acts as distance per second: offset -200 and width 800 give 1000,
                // which at 250 lasts 1000 * 1000 / 250 = 4000 ms.
                long durationMs = ((long)(totalDistance * 1000 / this.container.scrollDistance));
                // Only the two right-to-left modes start an animation; any other mode computes the
                // duration and stops there.
                if((this.container.scrollMode == ScrollMode.ScrollFromRightToLeft) || (this.container.scrollMode == ScrollMode.ScrollFromRightToLeft_FromOut))
                {
                    ScrollSubtitleContainerView.startScrollAnimation(this.container, -(this.container.contentWidth), durationMs);
                }
            }
        }
    }
}
