/*
 * The player's bottom bar. It holds a PlayerProgressView for seeking and, for live channels, the
 * channel number, the title, the current and next programs, and a bar for the running program.
 * setItem fills these from a PlayItem; for a LiveChannel it reads the schedule from EpgManager and
 * arms a one-minute Timer running BottomHideTask. The view listens on EventBus for
 * notify_epgupdated from inflation until detach, and hands each update to the UI thread through
 * BottomViewRefreshRunnable. The progress methods forward to the progress view and do nothing when
 * that view was not found.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.EpgManager;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.ProgramSchedule;
import com.jalronor.android.view.widget.MRTextView;

import java.util.ArrayList;
import java.util.Timer;

public class BottomView extends RelativeLayout implements NotifyListener {

    /**
     * The PlayItem last passed to setItem. updateEpg acts only when it is a LiveChannel, and it is
     * null before setItem and after detach.
     */
    PlayItem item;

    public BottomView(Context context) {
        super(context);
        progressView = null;
        callbacks = null;
        hideTimer = null;
        channelIdView = null;
        channelTitleView = null;
        leftLayout = null;
        currentProgramView = null;
        nextProgramView = null;
        programProgressBar = null;
        item = null;
    }

    public BottomView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        progressView = null;
        callbacks = null;
        hideTimer = null;
        channelIdView = null;
        channelTitleView = null;
        leftLayout = null;
        currentProgramView = null;
        nextProgramView = null;
        programProgressBar = null;
        item = null;
    }

    public BottomView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        progressView = null;
        callbacks = null;
        hideTimer = null;
        channelIdView = null;
        channelTitleView = null;
        leftLayout = null;
        currentProgramView = null;
        nextProgramView = null;
        programProgressBar = null;
        item = null;	
    }

    /**
     * Fills the program texts from the first two schedule entries: entry 0 is shown with the
     * playing format and entry 1 as the next program. With fewer entries, the tips string fills
     * the empty slots. The refresh flag goes to EpgManager.getPrograms unchanged.
     */
    void updateEpg(boolean refresh) {
        if(item == null || !(item instanceof LiveChannel))
            return;
        LiveChannel channel = (LiveChannel)item;
        ArrayList<ProgramSchedule> programs = EpgManager.getInstance().getPrograms(channel.channelId, refresh);
        if(programs.size() > 1) {
            currentProgramView.setText(String.format(getContext().getString(R.string.format_livechannel_playing), programs.get(0).name));
            nextProgramView.setText(programs.get(1).toString());
        } else if(programs.size() == 1) {
            currentProgramView.setText(String.format(getContext().getString(R.string.format_livechannel_playing), programs.get(0).name));
            nextProgramView.setText(getContext().getString(R.string.format_livechannel_tips));
        } else {
            currentProgramView.setText(getContext().getString(R.string.format_livechannel_tips));
            nextProgramView.setText(getContext().getString(R.string.format_livechannel_tips));
        }
        if(programProgressBar != null) {
            if(programs.size() > 1) {
                programProgressBar.setVisibility(VISIBLE);
                // The current program is taken to end when the next one starts. Example: start
                // 10:00, next 11:00, now 10:15 gives 15 * 100 / 60 = 25 percent, using integer
                // division.
                long endTime = programs.get(1).time.getTime();
                long startTime = programs.get(0).time.getTime();
                long passedTime = System.currentTimeMillis()- startTime;
                long totalTime = endTime - startTime;
                // A zero span gives -1. A time before the start or past the next program's start
                // gives a value outside 0..100. In both cases the bar keeps its previous progress.
                long percent = totalTime != 0 ? passedTime * 100 / totalTime : -1;
                if(percent >= 0 && percent <= 100) {
                    programProgressBar.setProgress((int)percent);
                }
            } else {
                // With fewer than two entries the bar stays visible but is reset to 0.
                programProgressBar.setVisibility(VISIBLE);
                programProgressBar.setProgress(0);
            }
        }
    }

    /**
     * Cancels any earlier Timer, so only the latest hide is pending. The task fires 60,000 ms
     * later on the Timer's own background thread, not on the UI thread.
     */
    final void scheduleHide() {
        if(hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new BottomHideTask(this), 60 * 1000);
    }

    public final void startProgress() {
        if(progressView != null)
            progressView.setupMedia();
    }

    public final void setRange(int i, int j) {
        if(progressView != null)
            progressView.handleSeekKey(i, j);
    }

    public final void setItem(PlayItem playitem) {
        // Any new item, including null, cancels the pending hide. A new hide is armed only for a
        // fully bound live channel.
        if(hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }
        item = playitem;
        if(item != null) {
            if(progressView != null)
                progressView.updateForMediaType(item);
            // All four channel text views must exist. Otherwise a LiveChannel is treated like any
            // other item, and only the progress view is updated.
            if(item instanceof LiveChannel && channelIdView != null && channelTitleView != null && currentProgramView != null && nextProgramView != null) {
                LiveChannel livechannel = (LiveChannel)item;
                channelIdView.setText(String.valueOf(livechannel.number));
                channelTitleView.setText(livechannel.title);
                updateEpg(true);
                scheduleHide();
                return;
            }
        }
    }

    /**
     * Passes the controls on to the progress view, so they reach it only if it was found at
     * inflation.
     */
    public final void setCallbacks(PlayerControls playercontroller2) {
        callbacks = playercontroller2;
        if(progressView != null)
            progressView.setController(callbacks);
    }

    public final void stopProgress() {
        if(progressView != null)
            progressView.reset();
    }

    public final PlayerProgressView getProgressView() {
        return progressView;
    }

    /**
     * Reports whether the progress view is seeking, and false when there is no progress view.
     */
    public final boolean isProgressShowing() {
        boolean flag = false;
        if(progressView != null)
            flag = progressView.isSeeking();
        return flag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering first stops EPG notifications from being queued for a view whose children
        // are about to be nulled.
        EventBus.getInstance().unregister(this);
        if(hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }
        // This must run before progressView is nulled, or the reset would be skipped.
        stopProgress();
        progressView = null;
        channelIdView = null;
        channelTitleView = null;
        leftLayout = null;
        currentProgramView = null;
        nextProgramView = null;
        programProgressBar = null;
        callbacks = null;
        item = null;
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        if(!isInEditMode()) {
            progressView = (PlayerProgressView)findViewById(R.id.PlayerProgressView);
            channelIdView = (MRTextView)findViewById(R.id.ChannelIdTextView);
            channelTitleView = (MRTextView)findViewById(R.id.ChannelTitleTextView);
            leftLayout = (LinearLayout)findViewById(R.id.LeftLayout);
            currentProgramView = (MRTextView)findViewById(R.id.CurrentProgramTextView);
            nextProgramView = (MRTextView)findViewById(R.id.NextProgramTextView);
            programProgressBar = (ProgressBar)findViewById(R.id.ProgramProgressBar);
            // Registers only when the program text view exists, so a layout without EPG fields
            // gets no EPG events.
            if(currentProgramView != null)
                EventBus.getInstance().register("notify_epgupdated", this);
        }
        super.onFinishInflate();
    }

    @Override
    public void notify(String s, Object obj, Object obj1) {
        // Only String payloads are passed on. Each one is handed, together with this view, to
        // BottomViewRefreshRunnable on the UI thread.
        if(s.equals("notify_epgupdated") && obj1 != null && (obj1 instanceof String))
            Utility.runInUIThread(new BottomViewRefreshRunnable(this, obj1));
    }

    private PlayerProgressView progressView;
    private MRTextView channelIdView;
    private MRTextView channelTitleView;
    private LinearLayout leftLayout;
    private MRTextView currentProgramView;
    private MRTextView nextProgramView;
    private ProgressBar programProgressBar;
    private PlayerControls callbacks;
    /**
     * Set while a hide is scheduled. setItem, scheduleHide and detach cancel it and set it to
     * null.
     */
    private Timer hideTimer;
}
