/*
 * Draws a volume level on a PlayerVolumeView: at 0 or below the bar is hidden and the mute icon
 * shown, otherwise the volume icon shows and the bar is sized to the volume as a percent of the
 * background height; then hideRunnable is posted for 8 seconds later.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

final class VolumeBarUpdateRunnable implements Runnable
{
    final PlayerVolumeView volumeView;
    final int volume;
    
    VolumeBarUpdateRunnable(final PlayerVolumeView volumeView, final int volume)
    {
        this.volumeView = volumeView;
        this.volume = volume;
    }
    
    public final void run()
    {
        int barHeight = this.volumeView.volumeBarBackground.getHeight();
        // A zero background height means no layout yet, so drawing is skipped but the hide is
        // still scheduled.
        if(barHeight > 0)
        {
            if(this.volume <= 0)
            {
                (this.volumeView.volumeBarProgress).setVisibility(View.GONE);
                this.volumeView.volumeImage.setImageResource(R.drawable.icon_novolume);
            }
            else {
                (this.volumeView.volumeImage).setImageResource(R.drawable.icon_volume);
                (this.volumeView.volumeBarProgress).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(this.volumeView.volumeBarProgress).getLayoutParams();
                if(layoutParams == null)
                {
                    // With no layout params the method returns here, and the delayed hide is not
                    // posted.
                    return;
                }

                // Volume is read as a percent: 40 on a 250 px background gives a 100 px bar.
                layoutParams.height = (barHeight * this.volume / 100);
                this.volumeView.volumeBarProgress.setLayoutParams(layoutParams);
            }
        }
        this.volumeView.postDelayed(this.volumeView.hideRunnable, 8000L);
    }
}
