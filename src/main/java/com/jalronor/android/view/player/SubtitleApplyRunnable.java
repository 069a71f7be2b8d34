/*
 * Rebuilds a ScrollSubtitleView's barrage from a ScrollBarrageConfig. It clears the containers,
 * sends each item to a top or bottom container by its position, creating that container on first
 * use, then starts both scrolling right to left from outside the view with the config's speed and
 * repeat.
 */
package com.jalronor.android.view.player;

import java.util.ArrayList;

import com.jalronor.android.media.BarrageItem;
import com.jalronor.android.media.ScrollBarrageConfig;
import com.jalronor.android.media.ScrollMode;

final class SubtitleApplyRunnable implements Runnable
{
    final ScrollBarrageConfig result;
    final ScrollSubtitleView view;
    
    SubtitleApplyRunnable(final ScrollSubtitleView view, final ScrollBarrageConfig result)
    {
        this.view = view;
        this.result = result;
    }
    
    public final void run()
    {
        this.view.clearContainers();
        for(BarrageItem item : (ArrayList<BarrageItem>)this.result.items)
        {
            if(item != null)
            {
                // Positions match case-insensitively; items with any other position, or a null
                // one, are skipped.
                if("top".equalsIgnoreCase(item.position))
                {
                    if(this.view.topContainer == null)
                    {
                        // The next line uses topContainer without a check, so addContainer must
                        // leave it set; the same holds for bottomContainer.
                        ScrollSubtitleView.addContainer(this.view, 0xA, this.result, "top");
                    }
                    this.view.topContainer.addSubtitleItem(item);
                    // continue keeps a top item from also being tested against bottom.
                    continue;
                }
                if("bottom".equalsIgnoreCase(item.position))
                {
                    if(this.view.bottomContainer == null)
                    {
                        ScrollSubtitleView.addContainer(this.view, 0, this.result, "bottom");
                    }
                    this.view.bottomContainer.addSubtitleItem(item);
                }
            }
        }

        // Both containers are started even when no item for that side arrived, so startContainer
        // must accept a null container.
        ScrollSubtitleView.startContainer(this.view.topContainer, this.result.speed, this.result.repeat, ScrollMode.ScrollFromRightToLeft_FromOut);
        ScrollSubtitleView.startContainer(this.view.bottomContainer, this.result.speed, this.result.repeat, ScrollMode.ScrollFromRightToLeft_FromOut);
    }
}
