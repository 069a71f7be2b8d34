/*
 * Base class for the two playback back ends. createPlayer picks SystemPlayer or NativePlayer from
 * the softDecoder flag and records the url, the PlayerSurface listener and the decoder choice in
 * static fields that every instance shares. Subclasses implement seeking, position, duration, play
 * state, video detection and media info, and override whichever no-op defaults they support.
 * start2 delivers the first aspect and play callbacks once, and release tears down the shared
 * state.
 */
package com.belnovio.android.player;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.SurfaceHolder;

import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.Utility;

public abstract class BasePlayer {
	/**
	 * Static, so a new createPlayer call replaces the listener seen by any older instance, and
	 * release on any instance clears it.
	 */
	protected static PlayerSurface listener = null;
    protected static BasePlayer current = null;
    public static Boolean useSoftDecoder = false;
        
    protected static String url = null;
    
    public PlayerSurfaceView surfaceView = null;
    public int screenLongSide = 0;
    public int screenShortSide = 0;
    public int sourceType = 0;
    public double playbackRate = 1;
    public int currentTrack = 0;
    /**
     * Starts at 1; start2 raises it to 2, so its callbacks fire at most once per instance.
     */
    private int stage = 1;
	public boolean isStream = false;
    public BasePlayer(Context context){
        // The context must be an Activity, or the cast throws. The long and short sides are the
        // larger and smaller of the display's width and height, e.g. 1920 and 1080 in either
        // orientation.
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        screenLongSide = Math.max(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        screenShortSide = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
    }
    
    protected boolean released = false;

    public void start2(){
        if(stage == 1){
            // Both shared fields must be set, which needs setCurrent to have been called. The
            // stage still advances when they are not set, so for that instance the callbacks are
            // skipped for good.
            if(listener != null && current != null) {
                listener.onSetVideoAspect();
                listener.onPlayerPlay();
            }
            stage++;
        }
    }
    
    public static BasePlayer createPlayer(Context context,String uri,String headers,int mode, boolean vod,
    		boolean softDecoder, PlayerSurface PlayListener, boolean isMTK, int argSource, boolean resume, String userAgent, boolean isNetBox) {
    	useSoftDecoder = softDecoder;
    	url = uri;
    	listener = PlayListener;
        Utility.LogD("SystemPlayer", "Url:" + uri);
        BasePlayer player;
        // A net box forces mode 0 before the mode reaches either constructor.
        if(isNetBox) {
            mode = 0;
        }
        if(!softDecoder) {
            player = new SystemPlayer(context,uri, headers, mode,vod,isMTK,argSource,userAgent, isNetBox);
			useSoftDecoder = false;
        } else {
            player = new NativePlayer(context,uri, headers, mode,resume, userAgent, isNetBox);
			useSoftDecoder = true;
        }
        return player;
    }
    
    public static void setCurrent(BasePlayer inst) {
    	current = inst;
    }
    
    public void setPlaybackRate(float rate){ }
    public void setAbortHandle(int abortHandle){ }
    public boolean isSoftwareDecoder() { return true; }
    public void setTrack(int trackIndex){ }
    public void onSurfaceChanged(SurfaceHolder holder, int w, int h){ }
    public void setSeekMode(boolean stepMode){ }
	public void setSeekPreview(boolean enable, int time){ }
    public boolean canSeek() {
		return true;
    }
	public abstract void seekTo(int msec);
	public void pause(){ }

    public abstract int getPosition();

	public abstract int getDuration();

	public float getPlaybackRate() {
		return 1.0f;
	}

	public abstract int getPlayState();

	public void setAudioTrack(int index){
	}

	public abstract boolean hasVideo();
    public byte[] getAudioTracks() { return null; }
    
    /**
     * Acts on the shared state of whichever player is current. The P2P plugin is stopped whenever
     * the shared url is set. onPlayerClose runs before listener and current are cleared.
     */
    public void release() {
    	released = true;
		P2PPlayerPluginManager p2PPlayerPlugin = PluginFactory.single().getP2PPlugin();
        if (p2PPlayerPlugin != null && url != null) {
        	p2PPlayerPlugin.stopP2PPlayer();
        }
        if(listener != null) {
        	listener.onPlayerClose();
        }
        listener = null;
        current = null;
	}

	public abstract String getMediaInfo();
	public int getAudioTrack(){ return 0;}
	public void setSubtitleTrack(int track) { }
	public byte[] getSubtitleTracks() {
		return null;
	}
	
	public int getSubtitleTrack() {
		return 0;
	}

    public void stop() { }

    public void reconnectLiveSource() {
    	
    }
}
