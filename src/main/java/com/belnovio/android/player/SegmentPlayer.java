/*
 * Wraps one MediaPlayer that is created lazily when the SurfaceView's surface appears, plays
 * dataSource on it, and serves as every listener of that player. Play requests made before
 * asynchronous preparation finishes are remembered and carried out in onPrepared. Completion and
 * video-size changes go to PlaybackController's handler as messages 1001 and 1003. Errors in setup
 * or playback release the player and post arg1 804 on the EventBus topic "notify_playevent".
 */
package com.belnovio.android.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnovio.android.util.EventBus;

import java.io.IOException;

public final class SegmentPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{
    private MediaPlayer mediaPlayer;
    /**
     * Set by onPrepared and read by play.
     */
    public boolean prepared;
    private String dataSource;
    /**
     * Set when play is called too early, so that onPrepared starts playback.
     */
    private boolean startWhenPrepared;
    public SurfaceView surfaceView;

    public final int getPosition()
    {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public final void seekTo(int position)
    {
        if(mediaPlayer != null)
        {
            mediaPlayer.seekTo(position);
        }
    }

    public final void play()
    {
        // Before preparation only the flag is recorded, because starting an unprepared MediaPlayer
        // is not allowed.
        if(this.prepared)
        {
            if(this.mediaPlayer != null)
                mediaPlayer.start();
        }
        else
        {
            // start as soon as the player reports it is prepared
            startWhenPrepared = true;
        }
    }

    public final void release()
    {
        if(mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
            // The surface is dropped only when a player existed; after release, calls that check
            // mediaPlayer do nothing and getPosition returns 0.
            this.surfaceView = null;
        }
    }

    public final void pause()
    {
        if(mediaPlayer != null)
            mediaPlayer.pause();
    }

    //MediaPlayer.OnCompletionListener
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
        PlaybackController controller = PlaybackController.getInstance();
        // The message is sent only when a controller instance exists.
        if(controller != null)
        {
            Handler handler = controller.handler;
            handler.sendEmptyMessage(1001);
        }
    }

    //MediaPlayer.OnErrorListener
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int j)
    {
        Log.d("SegmentPlayer", "######## onError called");
        if(this.mediaPlayer != null)
        {
            // The failed player is released and the field is cleared, so surfaceCreated builds a
            // new one the next time it runs.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            Message msg = new Message();
            msg.arg1 = 804;
            EventBus.getInstance().post("notify_playevent", null, msg);
        }
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // afterwards.
        return true;
    }

    //MediaPlayer.OnInfoListener
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int j)
    {
        return true;
    }

    //MediaPlayer.OnPreparedListener
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer)
    {
        this.prepared = true;
        if(startWhenPrepared)
        {
            // Runs only when a play request arrived before preparation.
            this.play();
        }
    }

    //MediaPlayer.OnSeekCompleteListener
    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer)
    {
    }

    //MediaPlayer.OnVideoSizeChangedListener
    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
    {
        // The surface is resized only for positive dimensions, but the controller is told about
        // every size report.
        if(this.surfaceView != null && width > 0 && height > 0)
        {
            surfaceView.getHolder().setFixedSize(width, height);
        }
        PlaybackController controller = PlaybackController.getInstance();
        if(controller != null)
        {
            Handler vodHandler = controller.handler;
            Message msg = vodHandler.obtainMessage();
            msg.arg1 = width;
            msg.arg2 = height;
            // Width and height travel in arg1 and arg2 under what 1003.
            msg.what = 1003;
            vodHandler.sendMessage(msg);
        }
    }

    //SurfaceHolder.Callback
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int i, int j, int k)
    {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // A player is built only on the first surface; later surfaces just have their display
        // attached in the else branch.
        if(this.mediaPlayer == null)
        {
            this.mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setAudioStreamType(3);
                // Uses surfaceView rather than the holder argument, so surfaceView must be set
                // before the surface is created.
                mediaPlayer.setDisplay(surfaceView.getHolder());
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                // Preparation is asynchronous, and onPrepared marks the player ready.
                mediaPlayer.prepareAsync();
            }catch (IOException | RuntimeException ioException) {
                // Any failure during setup releases the half-built player and reports 804, as
                // onError does.
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
                Message msg = new Message();
                msg.arg1 = 804;
                EventBus.getInstance().post("notify_playevent", null, msg);
            }
        }
        else
        {
            this.mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        // The player is kept alive without a display, so a new surface can reattach to it in
        // surfaceCreated.
        if(this.mediaPlayer != null)
            this.mediaPlayer.setDisplay(null);
        this.surfaceView = null;
    }
}
