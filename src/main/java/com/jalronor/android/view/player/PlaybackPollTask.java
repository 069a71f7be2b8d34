/*
 * Runs on a Timer to detect buffering from the player position and report how long it lasted. Each
 * run compares the current position with the one kept in the shared watcher's state: an unchanged
 * position while not paused, or a stall, counts as buffering, opens a spell (start time, running
 * flag, sampler attach) and sends the sampled ratio to the controller as message 309. A moving
 * position bumps lastPosition; once that passes 1 while areControlsVisible() is true, the spell is
 * closed, message 81 sent and the duration logged. All state lives in the
 * ProgressBarStatusWatcher.
 */
package com.jalronor.android.view.player;

import android.os.Message;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LogCategory;
import com.jalronor.android.LogLevel;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.MoliStat;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.SourceItem;
import com.jalronor.android.media.WebVideoGroup;

import java.util.HashMap;
import java.util.TimerTask;

final class PlaybackPollTask extends TimerTask
{
    final ProgressBarStatusWatcher playback;
    
    PlaybackPollTask(final ProgressBarStatusWatcher playback)
    {
        this.playback = playback;
    }
    
    public final void run()
    {
        // Any exception is swallowed so one bad tick does not end polling; an uncaught exception
        // would kill the Timer thread and cancel every task on it.
        try
        {
            // A tick does nothing unless player, controller and sampler exist and the controller
            // reports playing.
            if((this.playback.player != null) && (this.playback.controller != null) && this.playback.controller.isPlaying() && (this.playback.progressSampler != null)) {
                int position = this.playback.player.getPosition();
                if((this.playback.controller != null) && (this.playback.progressSampler != null)) {
                    // Position unchanged while not paused, or stalled: the player is buffering
                    if(((position == this.playback.state) && !this.playback.controller.isPaused()) || this.playback.controller.isStalled()) {
                        this.playback.state = position;
                        this.playback.onPositionChanged();
                        // running marks an open buffering spell, so startTime and the sampler
                        // attach happen only on the spell's first tick, not on every buffering
                        // tick.
                        if(!this.playback.running) {
                            this.playback.startTime = System.currentTimeMillis();
                            this.playback.running = true;
                            this.playback.progressSampler.attach(this.playback.getPid());
                        }
                        if((this.playback.controller != null) && (this.playback.progressSampler != null)) {
                            // The sampled ratio goes out scaled by 10000 and truncated to int, so
                            // 0.25 is sent as 2500 in arg2.
                            double ratio = this.playback.progressSampler.sample(this.playback.getPid());
                            Message message = Message.obtain();
                            message.arg1 = 309;
                            message.arg2 = ((int)(ratio * 10000.0));
                            this.playback.controller.sendMessage(message);
                        }
                    }
                    else if((this.playback.controller != null) && (this.playback.progressSampler != null)) {
                        // Debug-only trace of the previous and current positions, logged while the
                        // moving-tick counter is at most 1.
                        if((this.playback.lastPosition <= 1L) && Utility.DEBUG) {
                            EventBus.getInstance().post("notify_playerlog", null, String.format("_lastPos=%d, pos=%d", this.playback.state, position));
                        }
                        this.playback.state = position;
                        this.playback.lastPosition++;
                        // Buffering counts as over once the counter is above 1 and
                        // areControlsVisible() is true; resetting the sampler and clearing running
                        // let the next stall open a fresh spell.
                        if((this.playback.controller.areControlsVisible()) && (this.playback.lastPosition > 1L)) {
                            this.playback.progressSampler.reset();
                            this.playback.running = false;
                            Message message = Message.obtain();
                            message.arg1 = 81;
                            // Message 81 goes out only if the controller still reports playing at
                            // this point.
                            if((this.playback.controller.isPlaying())) {
                                this.playback.controller.sendMessage(message);
                            }
                            // startTime is zeroed after every moving tick, reported or not, so
                            // each spell's duration is reported at most once and a spell closed
                            // before these checks pass is dropped.
                            if(this.playback.startTime > 0L) {
                                long duration = System.currentTimeMillis() - this.playback.startTime;
                                PlayItem item;
                                if((this.playback.controller == null)) {
                                    item = null;
                                } else {
                                    item = this.playback.controller.getPlayItem();
                                }
                                if((item != null)) {
                                    // statParams feeds MoliStat and eventParams feeds EventLogger;
                                    // both get a type key, while channel, source, video and site
                                    // ids go only into statParams.
                                    HashMap statParams = new HashMap();
                                    HashMap eventParams = new HashMap();
                                    if((item instanceof LiveChannel)) {
                                        eventParams.put("type", "live");
                                        statParams.put("type", "live");
                                        statParams.put("channel", String.valueOf(((LiveChannel)item).channelId));
                                        statParams.put("source", String.valueOf(((LiveChannel)item).getCurrentSourceId()));
                                    } else if((item instanceof WebVideoGroup)) {
                                        eventParams.put("type", "void");
                                        statParams.put("type", "vod");
                                        statParams.put("video", String.valueOf(((WebVideoGroup)item).videoId));
                                        SourceItem source = ((WebVideoGroup)item).getCurrentSource();
                                        if((source instanceof ParseTask)) {
                                            statParams.put("site", ((ParseTask)source).getSourceName());
                                        }
                                    } else {
                                        eventParams.put("type", "other");
                                        statParams.put("type", "other");
                                    }
                                    // __ct__ holds the duration in milliseconds as text, so a
                                    // 3.5-second spell is sent as "3500".
                                    eventParams.put("__ct__", String.valueOf(duration));
                                    // Only durations for which AppHelper.isWithinOneDay returns
                                    // true reach EventLogger and MoliStat.
                                    if(AppHelper.isWithinOneDay(duration)) {
                                        EventLogger.logEvent(Utility.getCurrentContext(), "PlayBuffering_Duration", eventParams);
                                        MoliStat.recordDurationMap("Buffering", statParams, duration);
                                    }
                                    // Spells over 20000 ms are also written as warnings with the
                                    // item's identifiers, URL and the current position.
                                    if(duration > 20000L) {
                                        if((item instanceof LiveChannel)) {
                                            MoliLogHelper.logWithLevel(String.format("StartPlay channelId=%s,sourceId=%s,videoUrl=%s,pos=%d,duration=%d", ((LiveChannel)item).channelId, ((LiveChannel)item).getCurrentSourceId(), item.url, position, duration), LogLevel.warning_level, LogCategory.common);
                                        } else if((item instanceof WebVideoGroup)) {
                                            MoliLogHelper.logWithLevel(String.format("StartPlay videoId=%d,season=%d,episonde=%d,pageUrl=%s,videoUrl=%s,pos=%d,duration=%d", ((WebVideoGroup)item).videoId, ((WebVideoGroup)item).season, ((WebVideoGroup)item).episode, ((WebVideoGroup)item).pageUrl, item.url, position, duration), LogLevel.warning_level, LogCategory.common);
                                        } else {
                                            MoliLogHelper.logWithLevel(String.format("StartPlay videoUrl=%s,pos=%d,duration=%d", item.url, position, duration), LogLevel.warning_level, LogCategory.common);
                                        }
                                    }
                                }
                            }
                        }
                        this.playback.startTime = 0L;
                    }
                }
            }
        }
        catch(Exception ignored)
        {
        }
    }
}
