/*
 * Fills a live channel row's EPG line with the name of the first program EpgManager returns for
 * the row's channel, or blanks and collapses the line when there are no programs.
 */
package com.jalronor.android.view.player;

import android.view.View;

import java.util.ArrayList;

import com.jalronor.android.media.EpgManager;
import com.jalronor.android.media.ProgramSchedule;

final class LiveChannelEpgRunnable implements Runnable
{
    final Object channelId;
    final LiveChannelItemView itemView;
    
    LiveChannelEpgRunnable(final LiveChannelItemView itemView, final Object channelId)
    {
        this.itemView = itemView;
        this.channelId = channelId;
    }
    
    public final void run()
    {
        // The row may have been bound to another channel before this ran, so the captured
        // channelId must still match the row's channel; on a mismatch the run does nothing.
        if((this.itemView.channel != null) && (this.channelId.equals(this.itemView.channel.channelId)) && (this.itemView.epgView != null))
        {
            ArrayList programs = EpgManager.getInstance().getPrograms(this.itemView.channel.channelId, true);
            if((programs != null) && (programs.size() > 0))
            {
                this.itemView.epgView.setText(((ProgramSchedule)programs.get(0)).name);
                this.itemView.epgView.setVisibility(View.VISIBLE);
            }
            else
            {
                // GONE rather than INVISIBLE, so the empty EPG line takes no space in the row.
                this.itemView.epgView.setText("");
                this.itemView.epgView.setVisibility(View.GONE);
            }
        }
    }
}
