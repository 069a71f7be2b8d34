/*
 * Sets a PlayerVolumeView to GONE once its Animation ends, so it stays hidden and takes no layout
 * space; start and repeat do nothing.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.view.animation.Animation;

final class VolumeFadeListener implements Animation.AnimationListener
{
    final PlayerVolumeView volumeView;
    
    VolumeFadeListener(final PlayerVolumeView volumeView)
    {
        this.volumeView = volumeView;
    }
    
    public final void onAnimationEnd(final Animation animation)
    {
        this.volumeView.setVisibility(View.GONE);
    }
    
    public final void onAnimationRepeat(final Animation animation)
    {
    }
    
    public final void onAnimationStart(final Animation animation)
    {
    }
}
