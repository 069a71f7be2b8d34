/*
 * Runs once per second on the monitor's Timer and advances PlayerStateMonitor. It samples CPU
 * load, updates the running average, and moves remainingSeconds by a rule that depends on the
 * state. It then caps the countdown at 600 seconds and decides whether to post a notify_playevent
 * message. Code 503 with arg2 1 follows an expired loading or early-play countdown. Code 503 with
 * arg2 2 follows buffering or a stalled playing state that outlasts its countdown. requestSwitch
 * may post 506 when load is low. While the monitor is paused, nothing runs after the monitoring
 * reset.
 */
package com.belnovio.android.player;

import android.os.Message;
import android.util.Log;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;

import java.util.TimerTask;

final class PlayerStateMonitorTask extends TimerTask
{
    final PlayerStateMonitor owner;

    PlayerStateMonitorTask(PlayerStateMonitor paramPlayerStateMonitor)
    {
        this.owner = paramPlayerStateMonitor;
    }

    @Override
    public final void run()
    {
        // The monitor raises monitoring on state changes; clearing it here restarts tickCount, so
        // tickCount counts ticks since the last change.
        if (owner.monitoring)
        {
            owner.monitoring = false;
            owner.tickCount = 0;
        }

        if (owner.paused) {
            return;
        }

        owner.currentLoad = owner.cpuSampler.sample(android.os.Process.myPid());
        // averageLoad uses only earlier samples, or the current one when there are none. Every 60
        // samples the window sum moves into totalLoad and the window restarts; a sum of 300 over
        // 60 gives an average of 5.
        if (owner.sampleCount >= 60)
        {
            owner.averageLoad = (owner.sampleSum / owner.sampleCount);
            owner.totalLoad += owner.sampleSum;
            owner.sampleSum = 0.0D;
            owner.sampleCount = 0;
        }
        else if (owner.sampleCount > 0)
        {
            owner.averageLoad = (owner.sampleSum / owner.sampleCount);
        }
        else
        {
            owner.averageLoad = owner.currentLoad;
        }
        owner.sampleSum += owner.currentLoad;
        owner.sampleCount += 1;

        double decrement = 1.0D;
        if (owner.state == 0)
        {
            owner.remainingSeconds -= 1.0D;
        }
        else if (owner.state == 1)
        {
            // Early play loses one second per tick, two while buffering. It earns back a tenth of
            // the growth in the newest sample's elapsed value since the last consumed sample.
            owner.remainingSeconds -= 1.0D;
            if (owner.buffering)
            {
                owner.remainingSeconds -= 1.0D;
                if (owner.samples.size() > 0)
                {
                    int recentCount = owner.samples.size() - 1;
                    LoadSample recentSample = (LoadSample)owner.samples.get(recentCount);
                    if (owner.lastSegment == -1)
                    {
                        owner.remainingSeconds += recentSample.elapsed / 10.0D;
                    }
                    else if (owner.lastSegment < owner.samples.size())
                    {
                        LoadSample prevSample = (LoadSample)owner.samples.get(owner.lastSegment);
                        owner.remainingSeconds += (recentSample.elapsed - prevSample.elapsed) / 10.0D;
                    }
                    owner.lastSegment = recentCount;
                }
            }
        }
        else if (owner.state == 2)
        {
            // After a seek the buffering countdown runs at half speed, and heavy load (average 10
            // or more) halves it again: both together give 0.25 per tick.
            if (owner.skipCount > 0) {
                decrement = 0.5D;
            }
            if (owner.averageLoad < 10.0D)
            {
                owner.remainingSeconds -= decrement;
            }
            else
            {
                owner.remainingSeconds -= decrement * 0.5D;
            }
            if (owner.samples.size() > 0)
            {
                int recentCount = owner.samples.size() - 1;
                LoadSample recentSample = (LoadSample)owner.samples.get(recentCount);
                if (owner.lastSegment == -1)
                {
                    owner.remainingSeconds += recentSample.elapsed / 10.0D;
                }
                else if (owner.lastSegment < owner.samples.size())
                {
                    LoadSample prevSample = (LoadSample)owner.samples.get(owner.lastSegment);
                    owner.remainingSeconds += (recentSample.elapsed - prevSample.elapsed) / 10.0D;
                }
                owner.lastSegment = recentCount;
            }
        }
        else if (owner.state == 3)
        {
            // Without a player to read, the countdown creeps up by 1/60 per tick.
            if ((owner.waitForPlayer) || (owner.frameSource == null))
            {
                owner.remainingSeconds += 1.0D / 60.0D;
            }
            else
            {
                // lastFrameRate holds the last play position here. Any change in position reloads
                // the countdown to the reconnect timeout.
                float currentPosition = owner.frameSource.getPosition();
                if (currentPosition != owner.lastFrameRate)
                {
                    owner.lastFrameRate = currentPosition;
                    owner.remainingSeconds = (owner.reconnectTimeoutMs / 1000.0D);
                }
                else
                {
                    // With checkRatio 10 and 30 stable ticks the threshold is 310. A frozen
                    // position drains the countdown only when load is near zero and total load is
                    // below that threshold; heavy load refills it.
                    double stableThreshold = (owner.stableTicks + 1L) * owner.checkRatio;
                    if ((owner.averageLoad <= 0.5D) && (owner.totalLoad > 0.0D) && (stableThreshold > owner.totalLoad))
                    {
                        owner.remainingSeconds -= 1.0D;
                    }
                    else if (owner.averageLoad >= 10.0D)
                    {
                        owner.remainingSeconds = (owner.reconnectTimeoutMs / 1000.0D);
                    }
                }
            }
        }
        if (owner.remainingSeconds >= 600.0D)
            owner.remainingSeconds = 600.0D;

        if (owner.state == 0)
        {
            // Cleared so this post fires once until something re-arms it.
            if ((owner.remainingSeconds <= 0.0D) && (owner.reconnectAllowed))
            {
                owner.reconnectAllowed = false;
                PlayerStateMonitor current = owner;
                Message msg = new Message();
                msg.arg1 = 503;
                msg.arg2 = 1;
                EventBus.getInstance().post("notify_playevent", null, msg);
            }
        }
        else if (owner.state == 1)
        {
            if ((owner.remainingSeconds <= 0.0D) && (owner.switchAllowed))
            {
                owner.switchAllowed = false;
                PlayerStateMonitor current = owner;
                Message msg = new Message();
                msg.arg1 = 503;
                msg.arg2 = 1;
                EventBus.getInstance().post("notify_playevent", null, msg);
            }
            else if (owner.averageLoad <= 5.0D)
            {
                owner.requestSwitch();
            }
        }
        else if (owner.state == 2)
        {
            boolean needAbort = false;
            if ((owner.buffering) && (owner.remainingSeconds <= 0.0D))
            {
                // After an abort, the next 10 expired ticks only count down before another abort
                // can fire.
                if (owner.abortCountdown > 0)
                {
                    owner.abortCountdown -= 1;
                }
                else
                {
                    owner.abortCountdown = 10;
                    if (owner.state == 1)
                    {
                        owner.remainingSeconds = ((owner.timeoutBase + 0.2D * owner.bufferingTimeoutMs) / 1000.0D);
                    }
                    else if (owner.state == 3)
                    {
                        owner.remainingSeconds = (owner.bufferingTimeoutMs / 1000.0D);
                    }
                    Log.v("PlayerStateMonitor", "######## PlayerStateMonitor needAbortBuffering Timeout: " + owner.bufferingTimeoutMs + " timeCount: " + owner.tickCount);
                    if (Utility.DEBUG)
                    {
                        EventBus.getInstance().post("notify_playerlog", null, "PlayerStateMonitor needAbortBuffering is true, switch_source");
                    }
                    needAbort = true;
                }
            }
            if (needAbort)
            {
                PlayerStateMonitor current = owner;
                Message msg = new Message();
                msg.arg1 = 503;
                msg.arg2 = 2;
                EventBus.getInstance().post("notify_playevent", null, msg);
            }
            else if (owner.averageLoad <= 5.0D)
            {
                owner.requestSwitch();
            }
        }
        else
        {
            // States other than 0–2 count stable ticks; a pending seek keeps suppressing aborts
            // for more than 60 ticks before it is cleared.
            owner.stableTicks += 1L;
            if (owner.idleTicks > 60)
            {
                owner.skipCount = 0;
                owner.idleTicks = 0;
            }
            if (owner.skipCount > 0)
            {
                owner.idleTicks += 1;
            }
            else if ((!owner.waitForPlayer) && (owner.frameSource != null) && (owner.averageLoad <= 0.1D) && (owner.remainingSeconds <= 0.0D) && (owner.totalLoad > 0.0D) && (owner.totalLoad < owner.checkRatio * owner.stableTicks))
            {
                owner.remainingSeconds = (owner.reconnectTimeoutMs / 1000.0D);
                Utility.LogD("com.belnovio.android.player.PlayerStateMonitor", "needAbortPlaying is true, not switch_source");
                if (Utility.DEBUG)
                {
                    EventBus.getInstance().post("notify_playerlog", null, "PlayerStateMonitor needAbortPlaying is true, reconnect_source");
                }
                PlayerStateMonitor current = owner;
                Message msg = new Message();
                msg.arg1 = 503;
                msg.arg2 = 2;
                EventBus.getInstance().post("notify_playevent", null, msg);
            }
        }
        owner.tickCount += 1;
    }
}
