/*
 * Drives a native media engine through Anchor3JNILib, keeping one integer handle that most methods
 * require to be positive before calling native code. The constructor starts an OpenMediaTask
 * thread, which either hands the URL to the P2P plugin, whose ready callback later calls
 * closeMedia and openMedia, or calls closeMedia and openMedia directly. When isP2P is set the pl*
 * entry points are used and the track, rate and seek-mode methods fall back to defaults; otherwise
 * the Media* entry points are used. A successful open stores the video size, posts
 * SurfaceSetupTask to the UI thread and schedules a TrafficCheckTask five seconds later.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.webkit.CookieManager;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.plugin.IP2PPlayerReadyCallback;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class NativePlayer extends BasePlayer implements
        IP2PPlayerReadyCallback {

    /**
     * Also read by TrafficCheckTask and VideoSizeCheckTask, which call native code with this
     * player's handle directly.
     */
    Anchor3JNILib jniLib;
    /**
     * 0 means nothing is open; closeMedia resets it to 0, and TrafficCheckTask checks it before
     * its native calls.
     */
    int handle = 0;
    /**
     * Set from outside through setAbortHandle; closeMedia passes it to MediaAbort when it is
     * positive and an open is still running in the non-P2P mode.
     */
    private int abortHandle = 0;
    /**
     * Returned by getPlayState: 0 after release, 2 after start2, 3 after pause.
     */
    private int state = 0;
    /**
     * When set, the next start2 plays and then pauses again at once and notifies onPlayerPause.
     */
    private boolean needResume = false;
    private boolean paused = false;
    private boolean isP2P = false;
    /**
     * True only while openMedia is inside the native open call, so closeMedia can tell an open in
     * flight from an idle player.
     */
    private boolean opening = false;
    private Timer unusedTimer = null;
    private TimerTask unusedTimerTask = null;
    private int retryCount = 0;
    /**
     * Context, URL, referer and user agent are kept so the P2P ready callbacks can reopen with the
     * same values; release sets context to null, which makes any later openMedia return early.
     */
    Context context = null;
    String mediaUrl = null;
    String userAgent = null;
    String referer = null;
    /**
     * Closing and opening use separate locks, so closeMedia can run while openMedia is blocked in
     * the native open and abort it through abortHandle.
     */
    private Object stopLock = new Object();
    private Object openLock = new Object();
    private Timer trafficTimer = null;
    private TimerTask trafficTask = null;
    /**
     * Size of the variant TrafficCheckTask last switched to; VideoSizeCheckTask logs it.
     */
    int updateWidth = 0;
    int updateHeight = 0;
    int currentWidth = 0, currentHeight = 0;
    /**
     * Bound to the looper of the thread that constructs the player; sizeCheckTask is posted to and
     * removed from it.
     */
    final Handler handler = new Handler();
    final Runnable sizeCheckTask = new VideoSizeCheckTask(this);

    /**
     * Stores the parameters and returns at once; the open runs on a new thread, so handle stays 0
     * until OpenMediaTask's openMedia finishes. usePluginCache selects the pl* path and title is
     * also kept as the referer for reopening.
     */
    public NativePlayer(Context context, String url, String title,
                        int startPos, boolean usePluginCache, String ua,boolean isStream) {
        super(context);
        Utility.LogD("Trace", "NativePlayer create");
        if(Utility.DEBUG){
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer create");
        }
        long time = System.currentTimeMillis();

        jniLib = Anchor3JNILib.getInstance();
        this.isP2P = usePluginCache;
        this.isStream = isStream;
        this.context = context;
        mediaUrl = url;
        referer = title;
        userAgent = ua;
        new Thread(new OpenMediaTask(this, context, url, title, startPos, ua))
                .start();
        // The logged time covers only thread creation, since the open itself runs asynchronously.
        long newtime = System.currentTimeMillis();
        Utility.LogD("Debug", "mediaopen = " + (newtime - time));
    }


    @Override
    public final float getPlaybackRate() {
        // Rate control exists only in the non-P2P path; without an open handle or in P2P mode the
        // normal speed 1.0 is reported.
        if (jniLib != null && handle > 0 && !isP2P) {
            return jniLib.MediaGetRate(handle);
        }
        return 1.0f;
    }

    @Override
    public final byte[] getSubtitleTracks() {
        // Track lists come back as raw bytes from native code; null means there is no open non-P2P
        // handle.
        if (jniLib != null && handle > 0 && !isP2P) {
            return jniLib.GetSubtitleTracks(handle);
        }

        return null;
    }

    @Override
    public final int getSubtitleTrack() {
        if (jniLib != null && handle > 0 && !isP2P) {
            return jniLib.GetSubtitleTrack(handle);
        }

        return 0;
    }

    @Override
    public final void setSubtitleTrack(int index) {
        if (jniLib != null && handle > 0 && !isP2P) {
            jniLib.SetSubtitleTrack(handle, index);
        }
    }

    @Override
    public final byte[] getAudioTracks() {
        if (jniLib != null && handle > 0 && !isP2P) {
            return jniLib.GetAudioTracks(handle);
        }
        return null;
    }

    @Override
    public final void setAudioTrack(int index) {
        if (jniLib != null && handle > 0 && !isP2P) {
            jniLib.SetAudioTrack(handle, index);
        }
    }

    /**
     * Passes seek mode 1 to native code when stepMode is true, otherwise 0.
     */
    @Override
    public final void setSeekMode(boolean stepMode) {
        if (jniLib != null && handle > 0 && !isP2P) {
            Utility.LogD("Debug", "setStepMode: " + String.valueOf(stepMode));
            jniLib.MediaSetSeekMode(handle, stepMode ? 1 : 0);
        }
    }

    @Override
    public final void setSeekPreview(boolean prepared, int time) {
        if (jniLib != null && handle > 0 && !isP2P) {
            Utility.LogD("Debug", "SeekPreview: " + String.valueOf(prepared));
            // The millisecond time goes to native code in seconds, e.g. 12500 becomes 12.5, and
            // prepared is passed as 1 or 0.
            if (prepared) {
                jniLib.MediaSeekPreview(handle, 1, time / 1000.0);
            } else {
                jniLib.MediaSeekPreview(handle, 0, time / 1000.0);
            }
        }
    }

    @Override
    public final void stop() {
        // Only sends MediaStep with 0 to native code; the handle stays open, and closing is left
        // to closeMedia and release.
        if (jniLib != null && handle > 0 && !isP2P) {
            Utility.LogD("Debug", "Step: " + String.valueOf(false));
            jniLib.MediaStep(handle, 0);
        }
    }

    /**
     * Opens url on the caller's thread under openLock; on success it starts the traffic check and
     * posts surface setup, and on failure it posts ClearViewTask. Returns early after release
     * (context null), while a handle is open, while an abortable open is in flight, or when url or
     * jniLib is null.
     */
    final void openMedia(Context context, String url, String title, int startPos,
                         String ua, Map headers) {
        Utility.LogD("Trace", "NativePlayer loadUri");

        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer loadUri");
        }
        synchronized (openLock) {
            if (this.context == null)
                return;

            // Callers that reopen, such as the P2P callbacks and OpenMediaTask, call closeMedia
            // first so handle is 0 again and this guard lets the open through.
            if (handle > 0 || (opening == true && abortHandle > 0)) {
                return;
            }

            if (url == null || jniLib == null) {
                return;
            }
            opening = true;

            int type = 1;
            if (!isP2P) {
                String strCookie = "";
                // Cookies from the WebView cookie store are added only for plain http URLs, as one
                // header line, e.g. cookie a=1 gives Cookie: a=1 followed by CRLF.
                if (url != null && url.toLowerCase().startsWith("http://")) {
                    String ckStr = null;
                    try {
                        CookieManager manager = CookieManager.getInstance();
                        ckStr = manager.getCookie(url);
                    } catch (Exception e) {
                    }
                    if (ckStr != null && ckStr.length() > 0) {
                        strCookie = "Cookie: " + ckStr + "\r\n";
                    }
                }
                if (title == null) {
                    title = "";
                }
                if (ua == null) {
                    ua = "";
                }
                if (strCookie == null) {
                    strCookie = "";
                }

                // Extra headers are appended to the same string, each as name: value followed by
                // CRLF, so strCookie carries the whole extra header block.
                if (headers != null && headers.size() > 0) {
                    Iterator iter = headers.entrySet().iterator();
                    String temp = "";
                    while (iter.hasNext()) {
                        Map.Entry kv = (Map.Entry) iter.next();
                        temp = temp
                                + String.format("%s: %s\r\n", (String) kv.getKey(),
                                (String) kv.getValue());
                    }

                    strCookie += temp;
                }

                // The start position goes to native code in seconds, e.g. 90000 ms becomes 90.0.
                try {
                    handle = jniLib.MediaOpen2(url, startPos / 1000.0, title, ua,
                            strCookie, type, jniLib.SDKVersion);
                } catch (Throwable ex) {
                    if (ex instanceof UnsatisfiedLinkError) {
                        if (BaseContentProvider.Default != null) {
                            BaseContentProvider.Default.loadPlayerLibrary();
                            handle = jniLib.MediaOpen2(url, startPos / 1000.0, title, ua,
                                    strCookie, type, jniLib.SDKVersion);
                        }
                    }
                }

            }
            else {
                if (BaseContentProvider.Default != null) {
                    int cacheHandler = BaseContentProvider.Default.getCacheManager();
                    // The P2P engine is told to treat the URL as local, as 1, when no network is
                    // available, else 0.
                    boolean isLocalFile = !Utility.checkNetwork();
                    handle = jniLib.plOpen(cacheHandler, url, startPos / 1000.0, isLocalFile?1:0,
                            jniLib.SDKVersion);
                }
            }

            // Cleared once the native open returns, so closeMedia stops trying to abort it.
            opening = false;

            if (handle > 0) {
                // Cancels any traffic check and pending size check left from an earlier open
                // before new ones are scheduled.
                stopTimers();
                if (Build.VERSION.SDK_INT >= 9) {
                    if (trafficTimer == null) {
                        trafficTimer = new Timer();
                    }

                    // Device-wide received kilobytes at open time; TrafficCheckTask compares
                    // against this after 5000 ms to estimate download speed.
                    double startTotalTraffic = TrafficStats.getTotalRxBytes() / 1024.0;
                    if (trafficTask == null) {
                        trafficTask = new TrafficCheckTask(this,
                                startTotalTraffic);
                    }
                    if (trafficTimer != null && trafficTask != null) {
                        trafficTimer.schedule(trafficTask, 5000);
                    }
                }

                // SurfaceSetupTask sizes the new surface from sourceType and currentTrack, which
                // hold the video width and height read here.
                if (!isP2P) {
                    sourceType = jniLib.MediaGetVideoWidth(handle);
                    currentTrack = jniLib.MediaGetVideoHeight(handle);
                    playbackRate = jniLib.MediaGetVideoSAR(handle);
                }
                else {
                    sourceType = jniLib.plGetVideoWidth(handle);
                    currentTrack = jniLib.plGetVideoHeight(handle);
                    playbackRate = jniLib.plGetSampleAspect(handle);
                }

                Utility.runInUIThread(new SurfaceSetupTask(this, context));
            } else {
                Utility.runInUIThread(new ClearViewTask(this));
            }
        }
    }

    /**
     * Timer and task are set to null after cancelling because a cancelled Timer or TimerTask
     * cannot be scheduled again, so openMedia creates fresh ones.
     */
    private void stopTimers() {
        // 关闭引用SurfaceView的定时器
        if (handler != null) {
            handler.removeCallbacks(sizeCheckTask);
        }

        if (trafficTimer != null) {
            trafficTimer.purge();
            trafficTimer.cancel();
        }
        trafficTimer = null;

        if (trafficTask != null) {
            trafficTask.cancel();
        }
        trafficTask = null;

    }

    /**
     * Under stopLock, stops the timers and releases the open handle or, if an open is still
     * running, aborts it, then releases the library's AudioTrack. With no handle and no open in
     * flight, only the timers and the audio track are touched.
     */
    final void closeMedia() {
        Utility.LogD("Trace", "NativePlayer close");
        if(Utility.DEBUG){
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer close");
        }
        synchronized (stopLock) {
            stopTimers();
            if (jniLib == null) {
                return;
            }

            if (handle > 0) {
                if (!isP2P) {
                    jniLib.MediaClose(handle);
                } else {
                    Utility.LogD("Debug", "plClose start");
                    jniLib.plClose(handle);
                    Utility.LogD("Debug", "plClose end");
                }
                handle = 0;
                Utility.LogD("NativePlayer", "--- player close");
            } else if (abortHandle > 0 && opening) {
                if (!isP2P) {
                    jniLib.MediaAbort(abortHandle);
                }
                abortHandle = 0;
                Utility.LogD("NativePlayer", "--- player close");
            }

            // IllegalStateException from the track is ignored and the reference is dropped either
            // way, so a later play or pause on it is skipped.
            if (jniLib.mAudioTrack != null) {
                try {
                    jniLib.mAudioTrack.stop(); // 释放资源
                    jniLib.mAudioTrack.flush();
                    jniLib.mAudioTrack.release();
                } catch (IllegalStateException e) {
                }
                jniLib.mAudioTrack = null;
            }
        }
    }

    @Override
    public final void P2PPlayerReadyCallback(String url) {
        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer P2PPlayerReadyCallback url=" + Utility.checkNullString(url));
        }

        mediaUrl = url;
        if (mediaUrl != null) {
            closeMedia();
            openMedia(context, mediaUrl, referer, 0, userAgent, null);
        }
    }

    @Override
    public final void P2PPlayerReadyCallbackWithHttpHeader(String url, Map header) {
        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer P2PPlayerReadyCallbackWithHttpHeader url=" + Utility.checkNullString(url));
        }
        if (url == null || url.length() == 0 || url.startsWith("error://")) {
            Message error = new Message();
            error.arg1 = 305;
            error.arg2 = 2;
            EventBus.getInstance().post("notify_playevent", null, error);
            Utility.LogD("Trace", "NativePlayer MoliP2PPlayer error URL " + url);
            return;
        } else {
            mediaUrl = url;
        }

        if (mediaUrl != null) {
            closeMedia();
            if (header != null && header.size() > 0) {
                openMedia(context, mediaUrl, referer, 0, userAgent, header);
            } else {
                openMedia(context, mediaUrl, referer, 0, userAgent, null);
            }
        }
    }

    @Override
    public final void pause() {
        super.pause();
        Utility.LogD("Trace", "NativePlayer Pause");

        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer Pause");
        }

        if (jniLib != null) {
            if (handle > 0) {
                if (!isP2P) {
                    jniLib.MediaPause(handle);
                    jniLib.MediaSetStepMode(handle, 1);
                } else {
                    jniLib.plPause(handle);
                }

            }
            // Errors from pausing the AudioTrack are ignored so the flags below are still set.
            if (jniLib.mAudioTrack != null) {

                try {
                    jniLib.mAudioTrack.pause();
                } catch (Exception e) {
                }
            }
        }
        paused = true;
        state = 3;
    }

    @Override
    public final void reconnectLiveSource() {
        Utility.LogD("Trace", "NativePlayer newReconnectLiveSource");
        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer newReconnectLiveSource");
        }
        if (jniLib == null)
            return;
        new Thread(new ProgressUpdater(this)).start();
    }

    @Override
    public final void start2() {
        super.start2();
        Utility.LogD("Trace", "NativePlayer Play");
        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer Play");
        }

        if (jniLib != null) {
            Utility.LogD("NativePlayer", "--- player play");

            if (handle > 0) {
                if (!isP2P) {
                    jniLib.MediaSetStepMode(handle, 0);
                    jniLib.MediaPlay(handle);
                }
                else {
                    jniLib.plPlay(handle);
                }

            }

            if (jniLib.mAudioTrack != null) {
                try {
                    jniLib.mAudioTrack.play();
                } catch (IllegalStateException e) {
                }
            }
            if (needResume) {
                pause();
                if (listener != null)
                    listener.onPlayerPause();

                needResume = false;
                paused = true;
            } else if (paused) {
                paused = false;
                if (handle > 0 && jniLib != null) {
                    if (!isP2P) {
                        jniLib.MediaSetStepMode(handle, 0);
                        jniLib.MediaPlay(handle);
                    }
                    else {
                        jniLib.plPlay(handle);
                    }
                }
            }
        }

        // Set last, so after the needResume branch state reads 2 even though pause just set it to
        // 3.
        state = 2;
    }

    @Override
    public final void setPlaybackRate(float rate) {
        if (jniLib != null && handle > 0 && !isP2P) {
            jniLib.MediaSetRate(handle, rate);
        }
    }

    @Override
    public final void setAbortHandle(int abortHandle) {
        this.abortHandle = abortHandle;
    }

    @Override
    public final void seekTo(int time) {
        if (jniLib == null || handle <= 0) {
            return;
        }

        if (!isP2P) {

            if(!isStream){
                int dur = (int) (jniLib.MediaGetDuration(handle) * 1000L);
                int pos = (int) (jniLib.MediaGetPos(handle) * 1000L);

                if (dur > 0 && pos > 5 && time > pos) {
                    if (time > dur - 5) {
                        time = dur - 10000;
                    }
                }
            }

            jniLib.MediaSeek(handle, time / 1000.0);
        } else {
            jniLib.plSeek(handle, time / 1000.0);
        }

    }

    @Override
    public final int getPlayState() {
        return state;
    }

    @Override
    public final int getAudioTrack() {
        if (jniLib != null && handle > 0 && !isP2P) {
            return jniLib.GetAudioTrack(handle);
        }
        return 0;
    }

    @Override
    public final int getPosition() {
        int pos = 0;
        if (jniLib != null && handle > 0) {
            if (!isP2P) {
                // Native code reports seconds as a double; multiplying by 1000 and truncating
                // gives milliseconds, e.g. 12.3456 s becomes 12345.
                pos = (int) (jniLib.MediaGetPos(handle) * 1000L);
            } else {
                pos = (int) (jniLib.plGetPos(handle) * 1000L);
            }
        }
        return pos;
    }

    @Override
    public final int getDuration() {
        int duration = 0;
        if (jniLib != null && handle > 0) {
            if (!isP2P) {
                duration = (int) (jniLib.MediaGetDuration(handle) * 1000L);
            } else {
                duration = (int) (jniLib.plGetDuration(handle) * 1000L);
            }
        }
        return duration;
    }

    @Override
    public final boolean hasVideo() {
        if (jniLib != null && handle > 0 && !isP2P) {
            return jniLib.MediaHasVideo(handle) == 0;
        }
        return false;
    }

    @Override
    public final String getMediaInfo() {
        if (jniLib != null && handle > 0 && !isP2P) {
            byte[] buffer = jniLib.getMInfo(handle);
            return Utility.bytesToString(buffer);
        }

        return null;
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int width,
                                       int height) {
        Utility.LogD("Trace", "NativePlayer OnSurfaceChange");
        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer OnSurfaceChange");
        }
        // Ignored until an open has set handle; a null holder detaches the surface, with size 0x0
        // in the non-P2P path.
        if (jniLib != null && handle > 0) {
            if (!isP2P) {
                if (holder != null) {
                    jniLib.SetSurface(handle, holder.getSurface(), width, height);
                } else {
                    jniLib.SetSurface(handle, null, 0, 0);
                }

            } else {
                if (holder != null) {
                    jniLib.plSetSurface(handle, holder.getSurface());

                } else {
                    jniLib.plSetSurface(handle, null);
                }

            }
        }
    }

    @Override
    public final void release() {
        super.release();
        Utility.LogD("Trace", "NativePlayer Close");
        if (Utility.DEBUG) {
            EventBus.getInstance().post("notify_playerlog", null, "NativePlayer Close");
        }

        Message m = new Message();
        m.arg1 = 301;
        EventBus.getInstance().post("notify_playevent", null, m);
        closeMedia();

        synchronized (openLock) {
            state = 0;
            if (surfaceView != null) {
                surfaceView.detach();
                surfaceView = null;
            }
            context = null;
        }
    }

}
