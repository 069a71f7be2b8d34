/*
 * Removes one column view from its OptListStack when that view's Animation finishes; start and
 * repeat events are ignored.
 */
package com.jalronor.android.view.player;

import android.view.animation.Animation;

import com.jalronor.android.view.OptListView;

final class OptListAnimationListener implements Animation.AnimationListener
{
    final OptListStack owner;
    final OptListView listView;
    
    OptListAnimationListener(final OptListStack owner, final OptListView listView)
    {
        this.owner = owner;
        this.listView = listView;
    }
    
    public final void onAnimationEnd(final Animation animation)
    {
        // Removal waits for the end callback, so the view stays attached for the whole animation.
        this.owner.removeColumn(this.listView);
    }
    
    public final void onAnimationRepeat(final Animation animation)
    {
    }
    
    public final void onAnimationStart(final Animation animation)
    {
    }
}
