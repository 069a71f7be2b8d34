/*
 * Drives an OptListView's width from a ValueAnimator by writing each animated integer into the
 * view's RelativeLayout width.
 */
package com.jalronor.android.view.player;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.belnovio.android.util.Utility;
import com.jalronor.android.view.OptListView;

final class OptListWidthUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final OptListStack owner;
    final OptListView listView;
    
    OptListWidthUpdater(final OptListStack owner, final OptListView listView)
    {
        this.owner = owner;
        this.listView = listView;
    }
    
    public final void onAnimationUpdate(final ValueAnimator animator)
    {
        // The animator must produce Integer values and the view's params must be
        // RelativeLayout.LayoutParams, or these casts throw.
        int width = (Integer)(animator.getAnimatedValue());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(this.listView).getLayoutParams();
        Utility.LogD("my", String.valueOf(width));
        // Equal widths skip setLayoutParams, and with it a layout request, on frames where the
        // value did not change.
        if(layoutParams.width != width)
        {
            layoutParams.width = width;
            (this.listView).setLayoutParams(layoutParams);
        }
    }
}
