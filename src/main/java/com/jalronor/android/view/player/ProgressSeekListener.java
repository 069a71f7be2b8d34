/*
 * Ties a PlayerProgressView's seek bar to the player controller. onStartTrackingTouch sets the
 * seeking flags, stops the periodic update and seek timer and holds off panel dismissal; each user
 * move updates the time text and slides the seeking index over the thumb; onStopTrackingTouch
 * stores the released position, seeks, resumes and restarts the timer and updates. Changes not
 * made by the user are only checked for reaching the media duration.
 */
package com.jalronor.android.view.player;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final PlayerProgressView progressView;
    
    ProgressSeekListener(final PlayerProgressView progressView)
    {
        this.progressView = progressView;
    }
    
    public final void onProgressChanged(final SeekBar seekBar, final int progressValue, final boolean fromUser)
    {
        if((fromUser))
        {
            if(this.progressView.playSeekBar != null)
            {
                int progress = this.progressView.playSeekBar.getProgress();
                // Progress is divided by 1000 before formatting, treating it as milliseconds:
                // 95000 is shown as 95 seconds.
                String timeText = Utility.getTimeString(progress / 1000);
                if(this.progressView.positionTextView != null)
                {
                    this.progressView.positionTextView.setText(timeText);
                }
                if(this.progressView.seekingIndexTextView != null)
                {
                    (this.progressView.seekingIndexTextView).setText(timeText);
                }
                if(this.progressView.seekingIndexLayout != null)
                {
                    // Left padding puts the index centre over the thumb: thumb x in the bar, minus
                    // half the index width, plus the position text width, bar left margin and bar
                    // left padding. A 1000 px bar at half progress, a 100 px index, 60 px text and
                    // 20 px margin plus padding give 500 - 50 + 60 + 20 = 530.
                    int barWidth = this.progressView.playSeekBar.getWidth();
                    int indexWidth = this.progressView.seekingIndexTextView.getWidth();
                    // Before its first layout the index text reports width 0, so the dp_100
                    // dimension is used for centring instead.
                    if(indexWidth <= 0)
                    {
                        indexWidth = this.progressView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_100);
                    }
                    // Center the seeking index over the thumb position
                    int paddingLeft = ((int)(barWidth * (progress * 1.0 / this.progressView.playSeekBar.getMax()))) - indexWidth / 2 + this.progressView.positionTextView.getWidth() + ((RelativeLayout.LayoutParams)this.progressView.playSeekBar.getLayoutParams()).leftMargin + this.progressView.playSeekBar.getPaddingLeft();
                    (this.progressView.seekingIndexLayout).setPadding(paddingLeft, 0, 0, 0);
                    (this.progressView.seekingIndexLayout).setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            // A non-user change whose progress equals the media duration sends message 304. With
            // neither bar nor controller both sides are 0, but the null check below still keeps
            // the message from being sent.
            int barProgress = this.progressView.playSeekBar != null ? (this.progressView.playSeekBar).getProgress() : 0;
            if(barProgress == (this.progressView.controller != null ? (this.progressView.controller).getMediaDuration() : 0))
            {
                if(this.progressView.controller != null)
                {
                    Message message = Message.obtain();
                    message.arg1 = 304;
                    (this.progressView.controller).sendMessage(message);
                }
            }
        }
    }
    
    public final void onStartTrackingTouch(final SeekBar seekBar)
    {
        this.progressView.seeking = true;
        this.progressView.userSeeking = true;
        // Panel dismissal is held off for the length of the drag; onStopTrackingTouch posts the
        // matching reset.
        EventBus.getInstance().post("notify_playerpanelview_canceldismiss", null, null);
        // Removing updateRunnable and cancelling the seek timer keeps automatic updates from
        // moving the thumb while the user drags it.
        if(this.progressView.updateRunnable != null)
        {
            this.progressView.removeCallbacks(this.progressView.updateRunnable);
        }
        this.progressView.cancelSeekTimer();
        // true marks the bar as in use; HideProgressRunnable posts false later.
        EventBus.getInstance().post("notify_progressbar_status_changed", null, true);
    }
    
    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
        int progress = seekBar.getProgress();
        // All five tracked positions are overwritten with the released value, so no pre-seek
        // position remains in the view.
        this.progressView.lastSeekPos = progress;
        this.progressView.pendingSeekPos = progress;
        this.progressView.lastPlayPos = progress;
        this.progressView.lastDiscontinuePos = progress;
        this.progressView.lastDiscontinueUiPos = progress;
        // The player is moved with seekTo before resume is called.
        if(this.progressView.controller != null)
        {
            (this.progressView.controller).seekTo(progress);
            (this.progressView.controller).resume();
        }
        if(this.progressView.positionTextView != null)
        {
            (this.progressView.positionTextView).setText(Utility.getTimeString(progress / 1000));
        }
        if(this.progressView.seekingIndexLayout != null)
        {
            (this.progressView.seekingIndexLayout).setVisibility(View.INVISIBLE);
        }
        // The flags are cleared before restartSeekTimer and postUpdate, so the restarted updates
        // run with the drag already over.
        this.progressView.seeking = false;
        this.progressView.userSeeking = false;
        this.progressView.restartSeekTimer();
        this.progressView.postUpdate();
        EventBus.getInstance().post("notify_playerpanelview_resetdismiss", null, null);
    }
}
