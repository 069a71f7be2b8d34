/*
 * Runs once probing succeeds. It stops the player's timer, posts event 317 if a ready event is
 * pending and clears the flag so the event is sent once, and starts playback through the shared
 * listener. It seeks to startPosition when a start seek is pending and both startPosition and
 * duration are positive.
 */
package com.belnovio.android.player;

import android.os.Message;

import com.belnovio.android.util.EventBus;

final class ProbeReadyTask implements Runnable {
    ProbeReadyTask(DurationProbeTask parent) {
    	probe = parent;
    }
    
    final DurationProbeTask probe;
    
    public final void run() {
        probe.player.stopTimer();

        if (probe.player.readyEventPending) {
            Message msg = new Message();
            msg.arg1 = 317;
            msg.arg2 = 0;
            EventBus.getInstance().post("notify_playevent", null, msg);
            probe.player.clearReadyEvent();
        }
        if (BasePlayer.listener != null && BasePlayer.current != null)
            BasePlayer.listener.onPlayerPlay();

        if (probe.player.startSeekPending && probe.player.startPosition > 0 && probe.player.duration > 0) {
            probe.player.prepareStartSeek();
            probe.player.seekTo(probe.player.startPosition);
        }
    }
}
