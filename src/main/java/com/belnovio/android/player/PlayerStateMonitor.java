/*
 * Watches a player for stalls with a once-a-second timer and asks for reconnects or source
 * switches through the EventBus. The player moves the monitor between states 0 to 3 and refills
 * remainingSeconds, a countdown in seconds, by calling prepareLoading, enterTimedPlayingState,
 * updateBuffering and enterRecoveryState. PlayerStateMonitorTask, scheduled by start, samples
 * process CPU load, runs the countdown down and posts notify_playevent messages when it expires.
 * Non-private fields are shared with that task, which reads and writes them from the Timer's
 * thread.
 */
package com.belnovio.android.player;

import android.os.Message;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.ProgressSampler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class PlayerStateMonitor
{
    private boolean active;
    private long playStartTime;
    boolean buffering;
    private long bufferStartTime;
    /**
     * One LoadSample per buffering progress report, consumed by the task from index lastSegment
     * onward.
     */
    ArrayList samples;
    /**
     * Index of the last sample the task has consumed; -1 means none yet.
     */
    int lastSegment;
    private int bufferingCount;
    /**
     * Set to 1 by onSeek. It slows the buffering countdown and suppresses switch requests until
     * the task clears it after more than 60 idle ticks.
     */
    int skipCount;
    int idleTicks;
    /**
     * Start times of recent buffering periods; four starts within 2 minutes trigger requestSwitch.
     */
    private ArrayList timestamps;
    private Timer timer;
    private TimerTask task;
    int tickCount;
    boolean monitoring;
    int state;
    private int phase;
    long timeoutBase;
    boolean reconnectAllowed;
    boolean switchAllowed;
    /**
     * Ticks the task skips after a buffering abort before it may abort again.
     */
    int abortCountdown;
    long bufferingTimeoutMs;
    private long initialTimeoutMs;
    long reconnectTimeoutMs;
    /**
     * sampleCount and sampleSum average CPU load over windows of 60 ticks; totalLoad sums the
     * completed windows.
     */
    int sampleCount;
    double sampleSum;
    double averageLoad;
    double currentLoad;
    double totalLoad;
    /**
     * Load allowed per stable tick; the task compares totalLoad with it times stableTicks.
     */
    double checkRatio;
    long stableTicks;
    ProgressSampler cpuSampler;
    private double growthFactor;
    double remainingSeconds;
    private int bufferLevel;
    boolean waitForPlayer;
    BasePlayer frameSource;
    /**
     * Remaining calls requestSwitch ignores after posting.
     */
    private int cooldown;
    float lastFrameRate;
    boolean paused;

    public PlayerStateMonitor()
    {
      this.active = false;
      this.playStartTime = 0L;
      this.buffering = false;
      this.bufferStartTime = 0L;
      this.samples = new ArrayList();
      this.lastSegment = -1;
      this.bufferingCount = 0;
      this.skipCount = 0;
      this.idleTicks = 0;
      this.timestamps = new ArrayList();
      this.timer = null;
      this.task = null;
      this.tickCount = 0;
      this.monitoring = false;
      this.state = 0;
      this.phase = 1;
      this.timeoutBase = 3000L;
      this.reconnectAllowed = true;
      this.switchAllowed = true;
      this.abortCountdown = 0;
      this.bufferingTimeoutMs = 5000L;
      this.initialTimeoutMs = 3000L;
      // Defaults to 100000 ms, twenty times the buffering timeout.
      this.reconnectTimeoutMs = (this.bufferingTimeoutMs * 20L);
      this.sampleCount = 0;
      this.sampleSum = 0.0D;
      this.averageLoad = 0.0D;
      this.currentLoad = 0.0D;
      this.totalLoad = 0.0D;
      this.checkRatio = 10.0D;
      this.stableTicks = 0L;
      this.cpuSampler = new ProgressSampler();
      this.growthFactor = 0.0D;
      this.remainingSeconds = 3.0D;
      this.bufferLevel = 1;
      this.waitForPlayer = true;
      this.frameSource = null;
      this.cooldown = 0;
      this.lastFrameRate = 0.0F;
      this.paused = false;
      this.active = true;
      this.waitForPlayer = true;
    }

    /**
     * Posts event 506 at most once per 61 calls. After a post, the next 60 calls only count down,
     * which is about a minute when the task calls once per tick.
     */
    final void requestSwitch()
    {
      if (this.cooldown > 0)
      {
        this.cooldown -= 1;
        return;
      }
      Message msg = new Message();
      msg.arg1 = 506;
      msg.arg2 = 0;
      EventBus.getInstance().post("notify_playevent", null, msg);
      this.cooldown = 60;
    }

    /**
     * Drops both the Timer and the task, because a cancelled Timer or TimerTask cannot be
     * scheduled again; start then creates fresh ones.
     */
    private void stopTimer()
    {
        tickCount = 0;
        if (timer != null)
        {
            timer.purge();
            timer.cancel();
        }
        timer = null;
        if (task != null)
        {
            task.cancel();
        }
        task = null;
    }

    public final void resetPhase()
    {
        phase = 1;
    }

    public final void setBufferLevel(int paramInt)
    {
        if (paramInt > 0)
            bufferLevel = paramInt;
    }

    public final void setInitialTimeout(long paramLong)
    {
        if (paramLong > 0L)
            initialTimeoutMs = paramLong;
    }

    public final void setFrameSource(BasePlayer paramBasePlayer)
    {
        frameSource = paramBasePlayer;
    }

    public final void setPlaying(boolean paramBoolean)
    {
        waitForPlayer = paramBoolean;
    }

    public final void resetCheckRatio()
    {
        checkRatio = 10.0D;
    }

    public final void setGrowthExponent(int paramInt)
    {
        // Example: an exponent of 3 gives the cube root of 8, which is 2.
        growthFactor = Math.cbrt(Math.pow(2.0D, paramInt));
    }

    public final void setTimeoutBase(long paramLong)
    {
        if (paramLong > 0L)
        {
            timeoutBase = paramLong;
            // The countdown becomes the base plus 2 seconds; 3000 ms gives 5.
            remainingSeconds = (timeoutBase / 1000.0D + 2.0D);
        }
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Clears session state, cancels any running timer, attaches the CPU sampler to this process,
     * and schedules the first tick after one second and then one every second.
     */
    public final void start()
    {
      this.playStartTime = 0L;
      this.buffering = false;
      this.bufferStartTime = 0L;
      this.samples.clear();
      this.tickCount = 0;
      this.monitoring = false;
      this.paused = false;
      this.state = 0;
      this.switchAllowed = true;
      this.abortCountdown = 0;
      this.bufferingCount = 0;
      this.timestamps.clear();
      stopTimer();
      this.tickCount = 0;
      this.monitoring = false;
      this.cpuSampler.attach(android.os.Process.myPid());
      if (this.timer == null)
        this.timer = new Timer();
      if (this.task == null)
        this.task = new PlayerStateMonitorTask(this);
      if ((this.timer != null) && (this.task != null))
        this.timer.schedule(this.task, 1000L, 1000L);
    }

    public final void updateBuffering(int percent)
    {
        long currentTime;

        // Percent 0, or any report while not buffering, starts a buffering period.
        if ((percent == 0) || (!this.buffering))
        {
            if (this.state == 1)
            {
                // Buffering in state 1 keeps the state and extends the countdown by 20% of the
                // buffering timeout: 5000 ms adds 1 second. After recovery (state 3), the
                // countdown restarts at the buffering timeout.
                this.remainingSeconds += 0.2D * this.bufferingTimeoutMs / 1000.0D;
            }
            else if (this.state == 3)
            {
                this.remainingSeconds = (this.bufferingTimeoutMs / 1000.0D);
            }
            if (this.state != 1)
            {
                this.state = 2;
                this.abortCountdown = 0;
                if (this.bufferingCount >= 12) {
                    int skipCount = this.skipCount;
                }
                this.bufferingCount += 1;
                currentTime = System.currentTimeMillis();
                this.timestamps.add(Long.valueOf(currentTime));
                // Four starts within 2 minutes, with no seek pending, request a switch; the oldest
                // start is always dropped so the window slides.
                if ((this.timestamps.size() >= 4) && (this.skipCount <= 0))
                {
                    if (currentTime - ((Long)this.timestamps.get(0)).longValue() <= 120000L)
                        requestSwitch();
                    this.timestamps.remove(0);
                }
            }
            this.buffering = true;
            this.bufferStartTime = System.currentTimeMillis();
            this.monitoring = true;
        }
        if (this.buffering)
        {
            currentTime = System.currentTimeMillis();
            // Each report while buffering adds a sample with the milliseconds since the period
            // began and the current load.
            LoadSample sample = new LoadSample(this, currentTime - bufferStartTime, percent, currentLoad);
            this.samples.add(sample);
        }
        if (percent >= 99)
        {
            if (this.buffering)
            {
                // Buffering outside state 1 ends in state 3, with the countdown set to the
                // reconnect timeout (100 s by default).
                if (this.state != 1)
                    this.state = 3;
                if (this.state == 3)
                    this.remainingSeconds = (this.reconnectTimeoutMs / 1000.0D);
                this.buffering = false;
            }
        }
    }

    public final void setBufferingTimeout(long paramLong)
    {
        if (paramLong > 0L)
            bufferingTimeoutMs = paramLong;
    }

    public final void reset()
    {
        // Blocks state-1 expiry posts until enterTimedPlayingState re-arms them, and stops the
        // timer.
        this.switchAllowed = false;
        this.abortCountdown = 0;
        this.stableTicks = 0L;
        this.totalLoad = 0.0D;
        this.paused = false;
        stopTimer();
        this.samples.clear();
        this.timestamps.clear();
    }

    public final void setReconnectTimeout(long paramLong)
    {
        reconnectTimeoutMs = paramLong;
    }

    public final void prepareLoading()
    {
        this.state = 0;
        // Loading gets the initial timeout, 3 seconds by default.
        this.remainingSeconds = (this.initialTimeoutMs / 1000.0D);
        this.monitoring = true;
    }

    public final void enterPlayingState()
    {
        this.state = 1;
    }

    public final void enterTimedPlayingState()
    {
        this.state = 1;
        this.playStartTime = System.currentTimeMillis();
        // Re-arms the one-shot expiry post for state 1.
        this.switchAllowed = true;
        this.remainingSeconds = (this.timeoutBase / 1000.0D + 2.0D);
        this.monitoring = true;
    }

    public final void enterRecoveryState()
    {
        // Recovery extends the countdown rather than replacing it.
        this.remainingSeconds += this.bufferingTimeoutMs / 1000.0D;
        this.state = 3;
    }

    public final void onSeek()
    {
        this.skipCount = 1;
        this.idleTicks = 0;
    }

}
