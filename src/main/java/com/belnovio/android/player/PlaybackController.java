/*
 * Coordinates playback across a native session in trsLib, identified by trsId, and a SegmentPlayer
 * that renders the media, forwarding start, pause, seek and release to both. Position comes from
 * the segment player shifted by offset, while duration is read from the native session.
 * SegmentPlayer reaches this class through getInstance and posts completion and video-size
 * messages to its handler. release also stops the timer and deletes the local files listed in
 * vodFiles.
 */
package com.belnovio.android.player;

import android.os.Handler;

import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class PlaybackController extends BasePlayer
{
    private static PlaybackController instance;
    /**
     * Every native call first checks for a positive id together with a non-null trsLib.
     */
    private int trsId;
    private Anchor3JNILib trsLib;
    /**
     * Milliseconds added to the segment player's position in getPosition.
     */
    private int offset;
    private int duration;
    public SegmentPlayer segmentPlayer;
    private boolean paused;
    private boolean started;
    private ArrayList vodFiles = new ArrayList();
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Package-visible so that SegmentPlayer can send its messages to it directly.
     */
    Handler handler;

    static
    {
        instance = null;
    }

    public static PlaybackController getInstance()
    {
        return instance;
    }

    @Override
    public void start2()
    {
        if(this.trsId > 0 && this.trsLib != null)
        {
            this.trsLib.TrsStart(this.trsId);
        }
        // The segment player is touched only once started is set, and paused chooses between play
        // and pause, so a restart keeps the state the controller was left in.
        if(this.started && this.segmentPlayer != null)
        {
            if(!paused)
                segmentPlayer.play();
            else
            {
                segmentPlayer.pause();
            }
        }
    }

    @Override
    public void pause()
    {
        if(this.trsId > 0 && this.trsLib != null)
            trsLib.TrsPause(trsId);
        if(this.segmentPlayer != null)
            segmentPlayer.pause();
    }

    @Override
    public void release()
    {
        super.release();
        // The session is stopped before it is closed, and both calls happen only for a valid
        // session.
        if(this.trsId > 0 && this.trsLib != null)
            trsLib.TrsStop(trsId);
        if(this.trsId > 0 && this.trsLib != null)
            trsLib.TrsClose(trsId);
        if(this.segmentPlayer != null)
            segmentPlayer.release();
        if(timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }

        // remove the temporary segment files
        for(int i = 0; i < vodFiles.size(); i++)
        {
            // Each entry's url is treated as a local file path; entries with an empty url are
            // skipped.
            VodList vodList = (VodList)vodFiles.get(i);
            if(!Utility.stringIsEmpty(vodList.url))
            {
                File file = new File(vodList.url);
                if(file.exists())
                    file.delete();
            }
        }
    }

    @Override
    public void seekTo(int position)
    {
        if(this.trsId > 0 && this.trsLib != null)
            trsLib.TrsSeek(this.trsId, position);
        if(this.segmentPlayer != null)
            segmentPlayer.seekTo(position);
    }

    protected PlaybackController()
    {
        super(null);
    }

    @Override
    public int getPosition()
    {
        // Example: a segment position of 3000 ms with an offset of 60000 gives 63000; with no
        // segment player the result is just offset.
        int position = this.segmentPlayer != null ? this.segmentPlayer.getPosition() : 0;
        return position + this.offset;
    }

    @Override
    public int getDuration()
    {
        if(this.trsId > 0 && this.trsLib != null)
            duration = (int) (trsLib.TrsGetDuration(trsId) * 1000D);
        return duration;
    }

    @Override
    public int getPlayState()
    {
        return 0;
    }

    @Override
    public boolean hasVideo()
    {
        return false;
    }

    @Override
    public String getMediaInfo()
    {
        return null;
    }
}
