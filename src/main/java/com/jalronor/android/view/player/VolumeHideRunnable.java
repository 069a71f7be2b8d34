/*
 * Hides the given PlayerVolumeView through the static hideVolume when run, so the hide can be
 * posted as a task.
 */
package com.jalronor.android.view.player;

final class VolumeHideRunnable implements Runnable
{
    final PlayerVolumeView volumeView;
    
    VolumeHideRunnable(final PlayerVolumeView volumeView)
    {
        this.volumeView = volumeView;
    }
    
    public final void run()
    {
        PlayerVolumeView.hideVolume(this.volumeView);
    }
}
