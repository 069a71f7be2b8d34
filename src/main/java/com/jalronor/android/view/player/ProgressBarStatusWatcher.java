/*
 * Keeps the state of one polling session per attached player: a daemon Timer, a ProgressSampler
 * and the counters the poll task reads and writes. attachPlayer always resets first, so only one
 * timer runs at a time. unbind ends both the session and the bus subscription.
 */
package com.jalronor.android.view.player;

import android.os.Process;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.ProgressSampler;

import java.util.Timer;

/**
 * Watches playback for stalls: once a player is attached, PlaybackPollTask polls its position every
 * second, sends the measured download speed (message 309) while the position stands still and
 * times each such spell. A seek started on the progress bar (notify_progressbar_status_changed)
 * starts the count of moving polls again, so the jump is not taken for the end of a stall.
 */
final class ProgressBarStatusWatcher implements NotifyListener {
    PlayerController controller = null;
    PlayerManager player = null;
    ProgressSampler progressSampler = null;
    /** The position seen at the last poll. */
    int state = -1;
    /** Polls in a row at which the position moved. */
    long lastPosition = 0L;
    boolean running = false;
    long startTime = 0L;
    private Timer timer = null;

    /**
     * The only subscription this class makes, so any event reaching notify is a progress-bar
     * status change.
     */
    final void bindController(PlayerController controller) {
        this.controller = controller;
        EventBus.getInstance().register("notify_progressbar_status_changed", this);
    }

    /**
     * Starts polling the given player; a player attached before is dropped.
     */
    final void attachPlayer(PlayerManager player) {
        // Cancels any earlier timer and clears the counters before the new player starts.
        reset();
        this.player = player;
        progressSampler = new ProgressSampler();
        // A daemon timer, so its thread does not keep the process alive.
        timer = new Timer(true);
        // The first poll comes one second after attach, then one every second.
        timer.schedule(new PlaybackPollTask(this), 1000L, 1000L);
    }

    final void reset() {
        if (timer != null) {
            // cancel stops future runs, and purge drops the cancelled task from the queue. Nulling
            // the timer makes a second reset a no-op here.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (progressSampler != null)
            progressSampler.reset();
        player = null;
        state = -1;
        lastPosition = 0L;
        running = false;
        startTime = 0L;
    }

    final void unbind() {
        // Unsubscribe before resetting, so a late status event cannot reset the counters of a
        // session that has ended.
        EventBus.getInstance().unregister(this);
        reset();
        controller = null;
    }

    final int getPid() {
        return Process.myPid();
    }

    /**
     * The position stood still: a stall goes on, and the moving polls are counted from zero.
     */
    final void onPositionChanged() {
        lastPosition = 0L;
    }

    @Override
    public void notify(String message, Object sender, Object data) {
        // Only a data value of Boolean.TRUE resets the count; false or null leaves it as it was.
        if (Boolean.TRUE.equals(data))
            lastPosition = 0L;
    }
}
