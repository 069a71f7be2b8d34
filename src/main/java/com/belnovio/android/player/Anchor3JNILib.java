/*
 * Bridges Java and a native media library. The native declarations fall into families (Media*,
 * MInfo*, cache, Trs*, pl*) whose open-style calls return an int handle, which the family's other
 * calls take as their first argument. The plain Java methods turn integer event codes into
 * android.os.Message objects and post them on the EventBus channel "notify_playevent"; TrsEvent
 * instead sends to PlaybackController's handler. newAudioTrack keeps one AudioTrack in mAudioTrack
 * and replaces it on each call, and the single instance is reached through getInstance.
 */
package com.belnovio.android.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;
import android.view.Surface;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;

public class Anchor3JNILib {
    private boolean mIsInitialized = false;
    /**
     * Created lazily by getInstance and never reset in this class, so every caller of getInstance
     * shares one wrapper and its mAudioTrack.
     */
    private static Anchor3JNILib sInstance;
    
    public native void MediaSetSeekMode(int mediaHandle, int seekMode);

    public native void MediaSetStepMode(int mediaHandle, int stepMode);
    
    public native void MediaStep(int mediaHandle, int x);

    /**
     * Returns an int handle that the other Media* calls and SetSurface take as mediaHandle;
     * MediaOpen2 has the same parameters plus a cookie string.
     */
    public native int MediaOpen(String Path, double fStartTime, String sBoby, String sHeader, int PlayFrequncy, int flag);

    public native int MediaOpen2(String Path, double fStartTime, String sBoby, String sHeader, String sCookie, int PlayFrequncy, int flag);
    
    public native void MediaClose(int mediaHandle);

    public native void MediaAbort(int mediaHandle);

    public native float MediaGetRate(int mediaHandle);

    public native void MediaSeek(int mediaHandle, double val);

    public native void MediaPause(int mediaHandle);

    public native int MediaHasVideo(int mediaHandle);

    public native double MediaGetDuration(int mediaHandle);

    public native double MediaGetPos(int mediaHandle);

    public native int MediaCapture(int mediaHandle);

    public native int MediaGetVideoWidth(int mediaHandle);

    public native int MediaGetVideoHeight(int mediaHandle);

    public native double MediaGetVideoSAR(int mediaHandle);
    
    public native void MediaSetRate(int mediaHandle, float rate);

    public native void MediaPlay(int mediaHandle);

    public native void MediaSeekPreview(int mediaHandle, int reserved0, double reserved1);

    public native void SetSurface(int mediaHandle, Surface surface, int isHevc, int reserved);

    public native int MInfoOpen(String path);

    public native void MInfoClose(int mInfoHandle);

    public native int MInfoGetBitRate(int mInfoHandle);

    public native long MInfoGetDuration(int mInfoHandle);

    public native byte[] MInfoGetMetadata(int mInfoHandle);

    public native byte[] MInfoGetThumnailBits(int mInfoHandle);

    public native int MInfoGetThumnailWidth(int mInfoHandle);

    public native int MInfoGetThumnailHeight(int mInfoHandle);

    public native byte[] GetVideoSourcesBitrate(int mediaHandle);

    public native byte[] GetSubtitleLanguages();

    public native void SetSubtitleLanguage(String sLanguage);

    public native void SetSubtitleClock(int mediaHandle, double clock, boolean bEnabled);

    public native int GetAudioTrack(int mediaHandle);

    public native byte[] GetAudioTracks(int mediaHandle);

    public native void SetAudioTrack(int mediaHandle, int track);

    public native int GetSubtitleTrack(int mediaHandle);

    public native byte[] GetSubtitleTracks(int mediaHandle);

    public native void SetSubtitleTrack(int mediaHandle, int track);

    public native int MediaOpenSubtitle(String Path, String szEncoding, double fDelayTime, int idx);
    
    public native void SetVideoTrack(int mediaHandle, int track);
    
    public native byte[] getMInfo(int handle);

    public native byte[] getMFormat(int handle);

    public native byte[] getMState(int handle);

    public native void setBufferSize(int handle, int size);

    public native int openManager();

    public native void closeManager(int handle);

    public native void startCache(int manager, int index);

    public native void stopCache(int manager, int index);

    public native void closeCache(int manager, int index);

    public native int openCache(int manager, String url, String format);

    public native int openCache2(int manager, String url, String format, String cookie);

    /**
     * Takes a CacheState supplied by the caller; newCacheState builds one bound to this wrapper.
     */
    public native void getState(int manager, int index, CacheState cacheState);
    
    public native int TrsOpen(String path, String sBoby, float fStartTime, float fEndTime, int flag);

    public native void TrsClose(int handle);

    public native double TrsGetDuration(int handle);

    public native int TrsCanWrok(String path);

    public native void TrsStart(int handle);

    public native void TrsStop(int handle);

    public native void TrsSeek(int handle, double val);

    public native void TrsPause(int handle);

    public native void TrsGetItemByIndex(int handle, int index, VodList vod);
    
    public native double plGetSampleAspect(int handle);
    public native double plGetDuration(int handle);
    public native double plGetPos(int handle);
    public native int plGetVideoWidth(int handle);
    public native int plGetVideoHeight(int handle);
    public native int plOpen(int xxx, String path, double x, int mode, int x1);
    public native int plClose(int handle);
    public native void plPause(int handle);
    public native void plPlay(int handle);
    public native void plSetNetworkRestrict(int handle, int x);
    public native int plCapture(int handle);
    public native void plSetSurface(int handle, Surface surface);
    public native void plSeek(int handle, double pos);
    public native int plInfoOpen(int ctx, String path, int mode);
    public native void plInfoClose(int handle);

    /**
     * Filled from Build.VERSION.SDK_INT in the private constructor, so it holds the running
     * platform's API level once getInstance returns.
     */
    public int SDKVersion = 0;
    
    /**
     * Sets the priority of the calling thread through android.os.Process. Any exception, such as
     * one for an out-of-range value, is swallowed and the priority stays as it was.
     */
    public void setThreadPriority(int priority) {
    	try {
    		android.os.Process.setThreadPriority(priority);
    	} catch(Exception e) {
    		
    	}
    }

    /**
     * Lazy singleton: the first call builds the instance and later calls return that same one.
     */
    public static Anchor3JNILib getInstance() {
        if (sInstance == null) {
            sInstance = new Anchor3JNILib();
        }
        return sInstance;
    }

    private Anchor3JNILib()
    {
    	SDKVersion = android.os.Build.VERSION.SDK_INT;
    }

    public native int CaptureWidth(int mediaHandle);

    public native double CaptureSAR(int mediaHandle);

    public native int CaptureHeight(int mediaHandle);

    public native byte[] CaptureBits(int mediaHandle);

    public native void CaptureClose(int mediaHandle);
    
    public native void nativeEnableThreadCancel();
    
    public native void nativeCancelThread(int thread);
    
    public native int nativeGetCurrentThreadHandle();
    
    /**
     * Posts subtitle text for a track as event 306, with the track number in arg2 and the text in
     * obj.
     */
    public void FeedSubtitle(int track, String sub) {
        Message msg = new Message();
        msg.arg1 = 306;
        msg.arg2 = track;
        msg.obj = sub;
        EventBus.getInstance().post("notify_playevent", null, msg);
    }

    /**
     * Only a msg value of 0 is acted on, and only when PlaybackController.getInstance returns
     * non-null. It then sends that controller's handler a Message with what 0 and the thread value
     * in arg1. obj and val are not read, and other msg values do nothing.
     */
    public void TrsEvent(int obj, int msg, int thread, int val) {
        PlaybackController player = PlaybackController.getInstance();
        switch (msg) {
            case 0:
                if (player != null) {
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = thread;
                    player.handler.sendMessage(message);
                }
                break;
        }
    }

    /**
     * The one AudioTrack this wrapper owns. newAudioTrack stops and releases the previous one
     * before creating a replacement, and this field is null after a failed construction.
     */
    public AudioTrack mAudioTrack = null;
    
    /**
     * Maps the channel count to a channel mask and derives a buffer size, then builds and starts a
     * 16-bit PCM streaming track on STREAM_MUSIC.
     */
    public AudioTrack newAudioTrack(int freq, int ch, int unitsize) {
        int track;
        // Stop, flush and release run before the new track is built, so the old track's native
        // resources are freed. A caller still holding the previous reference now has a released
        // object.
        if(mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.flush();
            mAudioTrack.release();
            mAudioTrack = null;
        }

        // Only ch == 2 selects stereo; every other count, including 1 or 6, plays as mono.
        track = AudioFormat.CHANNEL_OUT_MONO;
        if (ch == 2)
        {
            track = AudioFormat.CHANNEL_OUT_STEREO;
        }
        // A zero or negative rate falls back to 44100 Hz before it reaches getMinBufferSize.
        if (freq <= 0)
        {
            freq = 44100;
        }

        int bufSize = AudioTrack.getMinBufferSize(freq, track,
                    AudioFormat.ENCODING_PCM_16BIT);
            
        // Floors the size at ch * unitsize. With ch 2 and unitsize 4096 the floor is 8192, so a
        // platform minimum of 3528 becomes 8192, while 14144 stays as it is. A negative error code
        // from getMinBufferSize is also replaced whenever the product is positive.
        if( bufSize < ch * unitsize) {
            bufSize = ch * unitsize;
        }

        try {
            // The buffer size passed in is twice bufSize, e.g. 16384 bytes for the 8192 above.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq,
                    track, AudioFormat.ENCODING_PCM_16BIT, 2*bufSize,
                    AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            // If the constructor throws, the method returns null and mAudioTrack stays null until
            // the next call.
            mAudioTrack = null;
        }
        if(mAudioTrack != null) {
            try {
                // A failure to start playing is ignored, and the track is still returned
                // unstarted.
                mAudioTrack.play();
            } catch (Exception e) {
            }
        }
        
        return mAudioTrack;
    }
    
    /**
     * Translates a player event code into a Message on "notify_playevent". Listed codes keep their
     * number in arg1 and pass arg in arg2, except 300, which has its own mapping, and 304, which
     * carries playerContext instead. An unlisted code, such as 302, posts nothing.
     */
    public void NativeNofify(int playerContext, int eventId, int arg)
    {
        Message msg = null;
        switch (eventId) {
            case 300:
                // native code 300 is forwarded as event 81
                msg = new Message();
                msg.arg1 = 81;
                break;
            case 301:
                msg = new Message();
                msg.arg1 = 301;
                msg.arg2 = arg;
                break;
            case 304:
                msg = new Message();
                msg.arg1 = 304;
                msg.arg2 = playerContext;
                break;
            case 305:
                msg = new Message();
                msg.arg1 = 305;
                msg.arg2 = arg;
                break;
            // Buffering and cache updates (308 and 311) are also written to the debug log with
            // their value.
            case 308:
                msg = new Message();
                msg.arg1 = 308;
                msg.arg2 = arg;
                Utility.LogD("Debug", "bufferingchanged: " + arg);
                break;
            case 310:
                msg = new Message();
                msg.arg1 = 310;
                msg.arg2 = arg;
                break;
            case 311:
                msg = new Message();
                msg.arg1 = 311;
                msg.arg2 = arg;
                Utility.LogD("Debug", "cachechanged: " + arg);
                break;
            case 315:
                msg = new Message();
                msg.arg1 = 315;
                msg.arg2 = arg;
                break;
            case 316:
                msg = new Message();
                msg.arg1 = 316;
                msg.arg2 = arg;
                break;
            case 317:
                msg = new Message();
                msg.arg1 = 317;
                msg.arg2 = arg;
                break;
            case 505:
                msg = new Message();
                msg.arg1 = 505;
                msg.arg2 = arg;
                break;
        }
        if(msg != null)
        {
            EventBus.getInstance().post("notify_playevent", null, msg);
        }
    }
    
    public CacheState newCacheState() {
        return new CacheState(this);
    }
    
    /**
     * Handles fewer codes than NativeNofify and logs every call with its three arguments. Here 300
     * keeps its own number and 304 again carries playerContext in arg2. Unlisted codes, such as
     * 301, post nothing.
     */
    public void plNativeNotify(int playerContext, int eventId, int arg) 
    {
        Utility.LogD("Debug", String.format("plNativeNotify: handle=%d, code=%d, arg=%d", playerContext, eventId, arg));
        Message msg = null;
        switch (eventId) {
            case 300:
                msg = new Message();
                msg.arg1 = 300;
                break;
            case 304:
                msg = new Message();
                msg.arg1 = 304;
                msg.arg2 = playerContext;
                break;
            case 308:
                msg = new Message();
                msg.arg1 = 308;
                msg.arg2 = arg;
                Utility.LogD("Debug", "bufferingchanged: " + arg);
                break;
            case 311:
                msg = new Message();
                msg.arg1 = 311;
                msg.arg2 = arg;
                Utility.LogD("Debug", "cachechanged: " + arg);
                break;
        }
        if(msg != null)
        {
            EventBus.getInstance().post("notify_playevent", null, msg);
        }
    }

}
