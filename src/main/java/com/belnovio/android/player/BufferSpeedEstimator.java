/*
 * Turns one session's loading time, buffering history and play time into a speed score.
 * PlaybackLoadingReport drives it. reset archives the previous score and starts a new session.
 * setBandwidth, recordBuffering, recordEvent and setTimestamps feed it during playback.
 * commitSpeed computes the final score and switches getSpeed into a mode where the score grows
 * with time since the commit, capped at 1000. Before a commit, getSpeed recomputes live once 10
 * seconds of play have passed, or falls back to the last archived score.
 */
package com.belnovio.android.player;

import java.util.ArrayList;

public final class BufferSpeedEstimator
{
  /**
   * Start times of recorded buffering periods; the same index in bufferDurations holds that
   * period's length, since both lists are appended together.
   */
  private ArrayList bufferTimes = new ArrayList();
  private ArrayList bufferDurations = new ArrayList();
  /**
   * Scores archived by reset; the last one is what getSpeed returns when it cannot compute a fresh
   * value, and reset trims the list to 10 entries.
   */
  private ArrayList pastSpeeds = new ArrayList();
  private ArrayList recordedEvents = new ArrayList();
  /**
   * Set by recordEvent; buffering reported within 60 seconds after it is dropped by
   * recordBuffering.
   */
  private long lastEventTime = 0L;
  /**
   * True from reset until setBandwidth; while set, computeSpeed and getSpeed only choose between 0
   * and 10.
   */
  private boolean speedStale = false;
  private long startTime = 0L;
  /**
   * True from commitSpeed until reset; it switches getSpeed to the time-growth formula.
   */
  private boolean measuring = false;
  /**
   * Moment of the last commitSpeed; getSpeed measures growth from it.
   */
  private long pauseStartTime = 0L;
  /**
   * Seconds a low score (10 or less) must wait before it starts to grow; commitSpeed moves it in
   * steps of 60 and never below 240.
   */
  private int threshold = 240;
  private long speed = 1000L;
  private int errorCode = 0;
  private long elapsed = 0L;
  private long offset = 0L;
  private long bandwidth = 0L;
  public int eventCount;
  public int lastCode;
  public int mode;

  public BufferSpeedEstimator()
  {
    this.speed = 1000L;
    this.startTime = 0L;
    this.eventCount = 0;
    this.lastCode = -1;
    this.mode = 0;
    this.speedStale = false;
    this.bufferTimes.clear();
    this.bufferDurations.clear();
    this.recordedEvents.clear();
  }

  // Scores loading time, buffering history and elapsed play time into a speed value.
  private long computeSpeed()
  {
    long baseSpeed = 0L;
    // An error with no source switch scores 0. When stale, an error also scores 0, a switch whose
    // last code was 0 scores 10, and anything else stays 0.
    if ((this.errorCode > 0) && (this.eventCount == 0))
    {
      baseSpeed = 0L;
    }
    else if (this.speedStale)
    {
      if (this.errorCode > 0) {
        baseSpeed = 0L;
      } else if ((this.eventCount > 0) && (this.lastCode == 0)) {
        baseSpeed = 10L;
      }
    }
    else
    {
      long bandwidthBonus;
      // bandwidth holds the loading time in ms, so shorter loads earn more: up to 3000 ms gives
      // 160, 3001–6000 gives 100, above 10000 gives 20.
      if (this.bandwidth > 0L)
      {
        if (this.bandwidth <= 3000L) {
          bandwidthBonus = 160L;
        } else if (this.bandwidth > 10000L) {
          bandwidthBonus = 20L;
        } else if (this.bandwidth > 8000L) {
          bandwidthBonus = 40L;
        } else if (this.bandwidth > 6000L) {
          bandwidthBonus = 60L;
        } else if (this.bandwidth > 4000L) {
          bandwidthBonus = 100L;
        } else {
          bandwidthBonus = 100L;
        }
      }
      else if (this.bandwidth == 0L)
      {
        bandwidthBonus = 200L;
      }
      else
      {
        bandwidthBonus = 0L;
      }
      double elapsedSeconds = this.elapsed / 1000.0D;
      int bufferCount = this.bufferTimes.size();
      int durationCount = this.bufferDurations.size();
      long eventBonus;
      // Fewer buffering periods earn more: 0 or 1 gives 400, 2–4 gives 360, and more than 12 gives
      // 100.
      if (bufferCount > 12) {
        eventBonus = 100L;
      } else if (bufferCount > 8) {
        eventBonus = 200L;
      } else if (bufferCount > 4) {
        eventBonus = 300L;
      } else if (bufferCount > 1) {
        eventBonus = 360L;
      } else {
        eventBonus = 400L;
      }
      // The penalty budget starts at 180 and loses 10 for each check at index 4, 8, 12 and so on
      // where the period started less than 2 minutes after the one four places earlier.
      long eventPenalty = 180L;
      long recentLoadTotal = 0L;
      int si = 0;
      int TIME_THRESHOLD = 1;
      while (si < bufferCount)
      {
        long bufferDuration = ((Long)this.bufferDurations.get(si)).longValue();
        if (si >= TIME_THRESHOLD * 4)
        {
          int count = si - 4;
          long oldTime = ((Long)this.bufferTimes.get(count)).longValue();
          long newTime = ((Long)this.bufferTimes.get(si)).longValue();
          if (newTime - oldTime < 120000L) {
            eventPenalty -= 10L;
          }
          TIME_THRESHOLD++;
        }
        si++;
        recentLoadTotal += bufferDuration;
      }
      // Share of play time not spent buffering; for 100 s of play with 20000 ms of buffering it is
      // 0.8, giving a cpuScore of 80. It is clamped at 0 when buffering exceeds play time.
      double loadRatio = (elapsedSeconds - recentLoadTotal / 1000.0D) / elapsedSeconds;
      if (loadRatio < 0.0D) {
        loadRatio = 0.0D;
      }
      double cpuScore = loadRatio * 100.0D;
      if (eventPenalty < 0L) {
        eventPenalty = 0L;
      }
      long durationBonus;
      if (elapsedSeconds > 10800.0D) {
        durationBonus = 360L;
      } else if (elapsedSeconds > 7200.0D) {
        durationBonus = 300L;
      } else if (elapsedSeconds > 3600.0D) {
        durationBonus = 200L;
      } else if (elapsedSeconds > 1800.0D) {
        durationBonus = 100L;
      } else if (elapsedSeconds > 1200.0D) {
        durationBonus = 50L;
      } else if (elapsedSeconds > 600.0D) {
        durationBonus = 30L;
      } else if (elapsedSeconds > 60.0D) {
        durationBonus = 20L;
      } else {
        durationBonus = 10L;
      }
      // Example: loading 2000 ms gives 160, 2 periods give 360 × 0.25 = 90, cpuScore 80 plus
      // penalty 180 gives 260, and 100 s of play gives 20; the total is 20 + 350 + 160 = 530.
      baseSpeed = durationBonus + (long)(eventBonus * 0.25D + ((long)cpuScore + eventPenalty)) + bandwidthBonus;
    }
    return baseSpeed;
  }

  public final long getSpeed()
  {
    // Cleared when no fresh value can be produced, so that the last archived score is returned
    // instead.
    int compute = 1;
    long result;
    if (!this.measuring)
    {
      if (this.startTime > 0L)
      {
        if (this.speedStale)
        {
          if (this.errorCode > 0)
            this.speed = 0L;
          else if ((this.eventCount > 0) && (this.lastCode == 0))
            this.speed = 10L;
          else
            compute = 0;
        }
        else
        {
          // Play time since reset, minus the paused time held in offset.
          this.elapsed = (System.currentTimeMillis() - this.startTime - this.offset);
          if (this.elapsed > 10000L) {
            this.speed = computeSpeed();
          } else {
            compute = 0;
          }
        }
      }
      else
      {
        compute = 0;
      }
      // With nothing archived yet, the current speed field is returned as is; after reset that is
      // 0.
      if ((compute == 0) && (this.pastSpeeds.size() > 0))
      {
        int size = this.pastSpeeds.size();
        result = ((Long) this.pastSpeeds.get(size - 1))
                .longValue();
      }
      else
      {
        result = this.speed;
      }
    }
    else
    {
      // After a commit, a score of 10 or less stays flat for threshold seconds and then gains 10
      // per minute. A higher score gains 10 per minute at once. Example: score 10, threshold 300,
      // 420 s since commit gives 10 + 120 × 10/6 = 210.
      double seconds = (System.currentTimeMillis() - this.pauseStartTime) / 1000.0D;
      result = this.speed;
      if (result <= 10L)
      {
        if (seconds > this.threshold)
          result = (long)(result + (seconds - this.threshold) * (10.0D / 6.0D));
      }
      else
        result = (long)(result + seconds * (10.0D / 6.0D));
      if (result > 1000.0D) {
        result = 1000L;
      }
    }
    return result;
  }

  public final void recordBuffering(long timestamp, long duration)
  {
    // Buffering that arrives within 60 s of recordEvent is ignored. The first call after that
    // window clears lastEventTime, so later periods are recorded.
    int skip = 1;
    if (this.lastEventTime > 0L)
      if (System.currentTimeMillis() - this.lastEventTime <= 60000L)
        skip = 0;
      else
        this.lastEventTime = 0L;
    if (skip > 0)
    {
      this.bufferTimes.add(Long.valueOf(timestamp));
      this.bufferDurations.add(Long.valueOf(duration));
    }
  }

  public final void recordEvent(int code)
  {
    this.recordedEvents.add(Long.valueOf(code));
    this.lastEventTime = System.currentTimeMillis();
  }

  public final void reset()
  {
    // Archives the ending session's score before speed is zeroed below.
    this.pastSpeeds.add(Long.valueOf(this.speed));
    if (this.pastSpeeds.size() > 10) {
      int size = this.pastSpeeds.size();
      for (int i = 0; i < size - 10; i++) {
        this.pastSpeeds.remove(i);
      }
    }
    this.measuring = false;
    this.errorCode = 0;
    this.elapsed = 0L;
    this.offset = 0L;
    this.bandwidth = 0L;
    this.speed = 0L;
    this.eventCount = 0;
    this.lastCode = -1;
    this.mode = 0;
    this.speedStale = false;
    this.pauseStartTime = 0L;
    this.bufferTimes.clear();
    this.bufferDurations.clear();
    this.recordedEvents.clear();
    this.measuring = false;
    // The new session stays stale until setBandwidth reports its loading time.
    this.speedStale = true;
    this.startTime = System.currentTimeMillis();
  }

  /**
   * Takes the loading time in milliseconds and makes the session scoreable.
   */
  public final void setBandwidth(long bandwidth)
  {
    this.bandwidth = bandwidth;
    this.speedStale = false;
  }

  public final void setErrorCode(int code)
  {
    this.errorCode = code;
  }

  public final void setOffset(long offset2)
  {
    this.offset = offset2;
  }

  public final void setTimestamps(long elapsed2, long offset2)
  {
    this.elapsed = elapsed2;
    this.offset = offset2;
  }

  /**
   * Three low commits in a row raise threshold from 240 to 420. Each higher commit then lowers it
   * by 60 until it is back at 240.
   */
  public final void commitSpeed()
  {
    this.speed = computeSpeed();
    this.pauseStartTime = System.currentTimeMillis();
    this.measuring = true;
    if (this.speed <= 10L) {
      this.threshold += 60;
    }
    else if (this.threshold > 240) {
      this.threshold -= 60;
    }
  }
}
