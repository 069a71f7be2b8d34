/*
 * Plays a URL through Android's MediaPlayer behind the BasePlayer interface, driving the player
 * from surface, playback and plugin callbacks. The constructor builds a surface view, and the
 * MediaPlayer is created only when surfaceCreated runs; the URL is then loaded directly or after a
 * P2P plugin hands back a resolved URL, and loadUri prepares it asynchronously. MediaPlayer
 * callbacks update the shared flags (preparing, prepared, beforeReady, playState) and post
 * numbered Messages on the EventBus "notify_playevent" channel. A start2 call that arrives before
 * onPrepared is only recorded, and onPrepared replays it. Errors and release both detach the
 * display, hand the MediaPlayer to a background release task and stop the load timer; an open
 * subtitle handle follows play, pause, position and close.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.plugin.IP2PPlayerReadyCallback;
import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.Utility;
import com.belnovio.android.util.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class SystemPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback, IP2PPlayerReadyCallback {
	/**
	 * Created in surfaceCreated and set to null by releaseSystemPlayer; every callback compares
	 * its MediaPlayer argument with this field, so events from a player already handed off for
	 * release are ignored.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Milliseconds; start2 seeks here once after the first start, and onPrepared opens the
	 * subtitle at this position.
	 */
	int startPosition = 0;
	/**
	 * Set only in onPrepared and only for non-stream sources, so for streams it stays 0 and the
	 * start seek in start2 never fires.
	 */
	int duration = 0;
	private boolean prepared = false;
	private boolean playRequested = false;
	boolean startSeekPending = true;
	/**
	 * Set by onSeekComplete and consumed by the next getPosition, which tells the subtitle clock
	 * that one jump has occurred.
	 */
	private boolean seekCompleted = false;
	/**
	 * When true, the first real start is immediately followed by a pause, so the source is
	 * prepared and positioned but held paused.
	 */
	private boolean pendingStart = false;
	private boolean resumeAfterPause = false;
	private boolean buffering = false;
	private boolean surfaceAttached;
	/**
	 * -1004 equals MediaPlayer.MEDIA_ERROR_IO; onError passes it on unchanged as the error reason
	 * when the extra code matches.
	 */
	private int systemErrorCode = -1004;
	/**
	 * Guards event 317 so onPrepared posts it at most once; clearReadyEvent suppresses it
	 * entirely.
	 */
	boolean readyEventPending = true;
	/**
	 * True from construction until onPrepared or onError; while it is set, pause skips
	 * MediaPlayer.pause.
	 */
	private boolean preparing = true;
	/**
	 * 0 idle or released, 1 play requested before prepare, 2 playing, 3 paused.
	 */
	private int playState = 0;
	/**
	 * Returned by canSeek; the constructor sets it for the recognised device types, and a
	 * buffering-start info event sets it on any device.
	 */
	private boolean bufferingSupported = false;
	/**
	 * Native subtitle handle from MediaOpenSubtitle; any value above 0 means a subtitle is open
	 * and must be closed in release.
	 */
	private int subtitleHandle = 0;
	String subtitlePath = "";
	/**
	 * A value of 0 marks live playback (isLive); a value above 0 lets onPrepared start the size
	 * and duration probe timer.
	 */
	int mode = 1;
	boolean isLive = false;
	/**
	 * Runs a DurationProbeTask every 500 ms after onPrepared when size or duration is still
	 * unknown; stopTimer cancels it and sets it to null.
	 */
	private Timer loadTimer = null;
	private TimerTask loadTimerTask = null;
	int loadTick = 0;
	/**
	 * Default 30 ticks equals 15 s at the 500 ms period; onPrepared recomputes it from
	 * configuration.
	 */
	int loadTimeoutTicks = 30;
	private Timer reloadTimer = null;
	private TimerTask reloadTimerTask = null;
	private int reserved = 0;
	SurfaceHolder surfaceHolder = null;
	/**
	 * Both are reset to 0 when buffering starts; the 704 info event writes bufferPercent on two
	 * device types.
	 */
	int bufferPercent = 0;
	int bufferTicks = 0;
	private boolean beforeReady = true;
	private int spare = 0;
	/**
	 * Created on the constructing thread; bufferCheck is posted there when buffering starts and
	 * removed on buffering end, error and release.
	 */
	final Handler handler = new Handler();
	final Runnable bufferCheck = new BufferPollTask(this);
	private Anchor3JNILib subtitleLib;
	String playUrl;
	Map httpHeaders;
	String subtitleEncoding;
	DeviceType deviceType;
	/**
	 * Filled by onVideoSizeChanged; while either value is 0, start2 skips super.start2 for
	 * non-live modes.
	 */
	int videoWidth = 0;
	int videoHeight = 0;

	/**
	 * Keeps its arguments and builds the surface view with this as its holder callback. preCreate
	 * calls surfaceCreated(null) at once, so the MediaPlayer is created before any real surface
	 * exists and surfaceHolder stays null. The device type is worked out from the lowercased
	 * Build.MODEL.
	 */
	public SystemPlayer(Context baseContext, String url, String subtitlePath, int startPosition,
			boolean pendingStart, boolean preCreate, int playMode, String encoding, boolean isStream) {
		super(baseContext);
		
		Utility.LogD("Trace", "SystemPlayer created");
		Utility.LogD("poweroff", "system position:" + startPosition);
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer created");
		}
		subtitleLib = Anchor3JNILib.getInstance();
		playbackRate = 1.0;
		this.pendingStart = pendingStart;
		this.subtitlePath = subtitlePath;
		this.playUrl = url;
		httpHeaders = null;
		this.startPosition = startPosition;
		mode = playMode;
		isLive = mode == 0;
		subtitleEncoding = encoding;

		this.isStream = isStream;

		surfaceView = new PlayerSurfaceView(baseContext, this);
		if ((surfaceView != null) && (surfaceView.holder != null)) {
			surfaceView.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceView.holder.addCallback(this);
			
			//判断是否可以启用宽色彩
			Display display = ((WindowManager) Utility.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
	        display.getMetrics(dm);
	        int wd = dm.widthPixels;
	        int ht = dm.heightPixels;
	        
	        // RGBX_8888 is requested only when the display is at least 1920x1080 and the API level
	        // is 14 or higher; otherwise the holder keeps its default format.
	        if (wd >= 1920 && ht >= 1080 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				surfaceView.holder.setFormat(PixelFormat.RGBX_8888);
			}
		}
		if (listener != null) {
			listener.onCreateSurfaceView(surfaceView);
		}
		if (preCreate) {
			surfaceCreated(null);
		}
		
		// "mibox_mini" is tested inside the "mibox" branch because it shares that prefix; for
		// "mitv", a model of exactly four characters selects one TV type and anything longer, such
		// as "mitv4" with five, selects the other.
		String model = Build.MODEL.toLowerCase();
		if (model.startsWith("mibox")) {
			if (model.startsWith("mibox_mini")) {
				deviceType = DeviceType.appMiBOX_mini;
			} else {
				deviceType = DeviceType.appXiaoMiBoxSeries;
			}
		} else if (model.startsWith("mitv")) {
			if(model.length() > 4){
				deviceType = DeviceType.appXiaoMiTV2;
			}else{
				deviceType = DeviceType.appXiaoMiTV;
			}
		} else {
			deviceType = DeviceType.appMoliSeries;
		}
		// Every type except the fallback from the last else enables buffering support, so canSeek
		// starts true on those devices.
		if(deviceType == DeviceType.appMiBOX_mini || deviceType == DeviceType.appXiaoMiBoxSeries || deviceType == DeviceType.appXiaoMiTV2 || deviceType == DeviceType.appXiaoMiTV){
			bufferingSupported = true;
		}
		beforeReady = true;
	}

	/**
	 * Reads a public field of the MediaPlayer by name through reflection; getField also finds
	 * inherited public fields. Every failure is logged and yields null, and loadUri and
	 * getBufferedPercent pass that value on as a parameter key.
	 */
	private Object getPlayerField(String name) {
		Object result = null;
		Class THE_CLASS = mediaPlayer.getClass();
		try {
			Field field = THE_CLASS.getField(name);
			field.setAccessible(true);
			result = field.get(mediaPlayer);
		} catch (NoSuchFieldException nsfe) {
			Utility.LogD("SystemPlayer", nsfe.toString());
		} catch (Exception iae) {
			Utility.LogD("SystemPlayer", iae.toString());
		}
		return result;
	}

	/**
	 * With parameterTypes given, the exact public signature is looked up. Otherwise the declared
	 * methods are scanned by name, the last match's parameter types are used, and getMethod must
	 * still find that signature as public. Any exception is logged and returns null, so a caller
	 * cannot tell a failure from a void or null result.
	 */
	private Object invokePlayerMethod(String name, Object[] parameters, Class[] parameterTypes) {
		Object result = null;
		Method m = null;
		try {
			Class THE_CLASS = mediaPlayer.getClass();
			if (parameterTypes != null) {
				// 判断方法名和参数是否存在。
				m = THE_CLASS.getMethod(name, parameterTypes);
			} else {
				Method[] methods = THE_CLASS.getDeclaredMethods();
				Class[] pts = null;
				// 方法名存在情况。
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().equals(name)) {
						pts = methods[i].getParameterTypes();
					}
				}
				m = THE_CLASS.getMethod(name, pts);
			}
			// 无论是私有的或是共有的，都执行。
			m.setAccessible(true);
			result = m.invoke(mediaPlayer, parameters);
		} catch (Exception e) {
			Utility.LogD("SystemPlayer", e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * The display metrics are read only for the log line; the one effective step is setDisplay,
	 * and a null holder does nothing.
	 */
	private void applyDisplay(SurfaceHolder holder) {
		Utility.LogD("Trace", "SystemPlayer setDisplay");

		if (holder != null) {
			Context mContext = Utility.getContext();
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			int wd1 = dm.widthPixels;
			int ht1 = dm.heightPixels;
			Utility.LogD("SystemPlayer", "Display w:" + wd1 + " h:" + ht1 + " SDK_INT:" + Build.VERSION.SDK_INT);

			mediaPlayer.setDisplay(holder);
		}
	}

	/**
	 * Does nothing when no MediaPlayer exists. It attaches the display, registers this as every
	 * listener before prepareAsync so onPrepared and onError reach this object, applies the device
	 * buffering parameter, sets the data source with headers and cookie, and then prepares. Any
	 * exception goes to handlePlayError(0).
	 */
	void loadUri(SurfaceHolder holder, Map header) {
		Utility.LogD("Trace", "SystemPlayer loadUri");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer loadUri");
		}
		if (this.mediaPlayer != null) {
			try {
				if (holder != null) {
					applyDisplay(holder);
				}

				mediaPlayer.setScreenOnWhilePlaying(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnInfoListener(this);

				mediaPlayer.setOnBufferingUpdateListener(this);
				// The value comes from configuration with a default of 10; only the switch paths
				// that call setParameter actually use it.
				int bufferSize = BaseSetting.getConfigInt("config_systemplayer_buffer", 10);
				if (mediaPlayer != null) {
					String threshold;
					switch (deviceType) {
					case appMiBOX_mini:
					case appXiaoMiBoxSeries:
					case appXiaoMiTV2:
					case appMoliSeries:
						break;
					case appXiaoMiTV:
						threshold = "KEY_PARAMETER_PLAYER_GETSET_VIDEOBUFFERING_THRESHOLD_MIDDLE";
						invokePlayerMethod("setParameter", new Object[] {
								getPlayerField(threshold), bufferSize }, new Class[] { int.class, int.class });
						break;
					default:
						threshold = null;
						invokePlayerMethod("setParameter", new Object[] {
								getPlayerField(threshold), bufferSize }, new Class[] { int.class, int.class });
						break;
					}
				}
				Utility.LogD("SystemPlayer", "TV buffer threshhold:" + bufferSize);

				CookieManager cookieManager = null;
				String cookie = null;
				// Any failure while fetching the cookie, including UnsatisfiedLinkError, leaves
				// cookie null, and loading goes on without it.
				try {
					cookieManager = CookieManager.getInstance();
					cookie = cookieManager.getCookie(playUrl);
				} catch (UnsatisfiedLinkError ex) {
					cookie = null;
				} catch (Exception ex) {
					cookie = null;
				}
				// On these models with API 14+, the header overload is always used; when the
				// caller passes no headers, a fixed User-Agent and session id pair is sent
				// instead. The cookie is added in both cases.
				if ((Build.MODEL.startsWith("MiTV") || Build.MODEL.equals("mibox_icntv"))
						&& Build.VERSION.SDK_INT >= 14) {
					Uri uri = Uri.parse(playUrl);
					Map<String, String> headerMap = new HashMap<String, String>();
					if ((header != null) && (header.size() > 0)) {
						headerMap.putAll(header);
					} else {
						String UAStr = "AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)";
						headerMap.put("User-Agent", UAStr);

						String s = "E4499E08-FCC-680C-2C9A-EA882A44B43E";
						headerMap.put("X-Playback-Session-Id", s);
					}
					if((cookie != null && cookie.length() > 0))
						headerMap.put("Cookie",cookie);
					Context cv = Utility.getContext();
					mediaPlayer.setDataSource(cv, uri, headerMap);
				} else {
					// The cookie is put first and the caller's headers after it, so a caller
					// "Cookie" header replaces the stored cookie through putAll.
					Uri uri = Uri.parse(playUrl);
					Map<String, String> headerMap = new HashMap<String, String>();
					if ((cookie != null && cookie.length() > 0)) {
						if (Build.VERSION.SDK_INT >= 14) {
							headerMap.put("Cookie", cookie);
						}
					}
					if ((header != null) && (header.size() > 0)) {
						headerMap.putAll(header);
					}
					// setDataSource with headers exists only from API 14, so below that level any
					// header is treated as error reason 0; with no headers the plain string
					// overload is used.
					if (headerMap.size() > 0) {
						if (Build.VERSION.SDK_INT >= 14) {
							Context cv = Utility.getContext();
							mediaPlayer.setDataSource(cv, uri, headerMap);
						} else {
							handlePlayError(0);
							return;
						}
					} else {
						mediaPlayer.setDataSource(playUrl);
					}
				}
				// preparing is set before event 315 and prepareAsync, so a pause arriving during
				// preparation skips MediaPlayer.pause.
				preparing = true;
				Message msg315 = new Message();
				msg315.arg1 = 315;
				msg315.arg2 = 0;
				EventBus.getInstance().post("notify_playevent", null, msg315);
				this.mediaPlayer.prepareAsync();
			} catch (Exception e) {
				Utility.LogD("SystemPlayer", e.getMessage());
				Utility.LogD("SystemPlayer", "set video source error, try sw decoder.");
				handlePlayError(0);
			}
		}
	}

	/**
	 * Tears down after a failed load or a player error: it drops every pending handler callback,
	 * detaches the display, hands the player off and notifies the listener, but only if a player
	 * existed. It then stops the load timer and detaches the surface view. The reasons passed in
	 * are 0 from loadUri, and 1, 0 or -1004 from onError.
	 */
	private void handlePlayError(int reason) {
		Utility.LogD("Trace", "SystemPlayer systemPlayError " + String.valueOf(reason));
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null,
					"SystemPlayer systemPlayError reason=" + String.valueOf(reason));
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDisplay(null);
			} catch (Exception ex) {
			}
			releaseSystemPlayer();
			if (listener != null) {
				listener.onPlayerError(reason);
			}
		}
		stopTimer();
		if (surfaceView != null) {
			surfaceView.detach();
			surfaceView = null;
		}
	}

	// 读取播放器当前已缓冲的百分比
	int getBufferedPercent() {
		// The parameter key depends on the device type; three types return 0 without any
		// reflection. A null result from getIntParameter also gives 0.
		if (mediaPlayer != null) {
			String key;
			switch (deviceType) {
			case appXiaoMiBoxSeries:
				key = "KEY_PARAMETER_AML_PLAYER_GET_BUFFERINGED_PERCENT";
				break;
			case appXiaoMiTV:
				key = "KEY_PARAMETER_PLAYER_GET_BUFFERINGED_PERCENT";
				break;
			case appXiaoMiTV2:
			case appMiBOX_mini:
			case appMoliSeries:
				return 0;
			default:
				key = null;
				break;
			}
			Object result = invokePlayerMethod("getIntParameter", new Object[] { getPlayerField(key) }, null);
			if (result != null) {
				return (Integer) result;
			}
		}
		return 0;
	}

	/**
	 * Static, so it is shared by every instance; while it is true, surfaceCreated retries through
	 * SurfaceCreatedTask every 100 ms instead of creating a new MediaPlayer.
	 */
	static boolean releasing = false;

	private void releaseSystemPlayer() {
		Utility.LogD("Trace", "SystemPlayer releaseSystemPlayer");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer releaseSystemPlayer");
		}

		if (mediaPlayer != null) {
			// The preparing flag and the player are captured before the field is set to null, so
			// the background ReleaseTask works on the old instance while later calls see no
			// player.
			final boolean inPrepareing = preparing;
			final MediaPlayer tmPlay = mediaPlayer;
			releasing = true;
			Utility.runInBackgroundAsync(new ReleaseTask(this, inPrepareing, tmPlay));
		}
		mediaPlayer = null;
	}

	/**
	 * Can be called repeatedly; it resets loadTick and sets both references to null, so onPrepared
	 * builds a fresh Timer and task, because a cancelled Timer or TimerTask cannot be scheduled
	 * again.
	 */
	final void stopTimer() {
		Utility.LogD("Trace", "SystemPlayer stopTimer");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer stopTimer");
		}
		loadTick = 0;

		if (loadTimer != null) {
			loadTimer.purge();
			loadTimer.cancel();
		}
		loadTimer = null;

		if (loadTimerTask != null) {
			loadTimerTask.cancel();

		}
		loadTimerTask = null;
	}

	/**
	 * Called by the P2P plugin with the resolved URL; it loads only if surfaceCreated already
	 * stored a holder, so with a surfaceCreated(null) pre-creation nothing is loaded here.
	 */
	@Override
	public final void P2PPlayerReadyCallback(String retUrl) {
		Utility.LogD("Trace", "SystemPlayer P2PPlayerReadyCallback");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer P2PPlayerReadyCallback");
		}
		playUrl = retUrl;
		if ((playUrl != null) && (surfaceHolder != null)) {
			loadUri(surfaceHolder, null);
		}
	}

	@Override
	public final void P2PPlayerReadyCallbackWithHttpHeader(String retUrl, Map header) {
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer P2PPlayerReadyCallbackWithHttpHeader");
		}
		if ((retUrl == null) || (retUrl.length() == 0) || retUrl.startsWith("error://")) {
			Message msg305 = new Message();
			msg305.arg1 = 305;
			msg305.arg2 = 2;
			EventBus.getInstance().post("notify_playevent", null, msg305);
			Utility.LogD("Trace", "SystemPlayer MoliP2PPlayer error URL " + retUrl);
		} else {
			playUrl = retUrl;
			httpHeaders = header;
			if ((playUrl != null) && (surfaceHolder != null)) {
				if ((header != null) && (header.size() > 0)) {
					loadUri(surfaceHolder, header);
				} else {
					loadUri(surfaceHolder, null);
				}
			}
		}
	}

	/**
	 * Before onPrepared it only records the request as state 1. After it, any state other than 2
	 * starts the player, seeks once to startPosition and moves to state 2. With pendingStart it
	 * pauses at once, reports the pause and sets resumeAfterPause, so the next start2 from state 3
	 * resumes the subtitle as well.
	 */
	@Override
	public final void start2() {
		Utility.LogD("Trace", "SystemPlayer Play");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer Play");
		}
		if (prepared) {
			if (this.playState != 2) {
				if (mediaPlayer != null) {
					// For non-live modes super.start2 waits until the video size is known;
					// onVideoSizeChanged calls onPlayerPlay later for this case.
					if (((videoWidth > 0) && (videoHeight > 0)) || (mode <= 0)) {
						super.start2();
					}
					mediaPlayer.start();
					// The start seek needs duration > 0, so a stream or an unprobed duration never
					// seeks; startSeekPending makes it happen at most once.
					if (startSeekPending && (startPosition > 0) && (duration > 0)) {
						startSeekPending = false;
						seekTo(startPosition);
					}
				}
				playState = 2;
				if (pendingStart) {
					pause();
					if (listener != null) {
						listener.onPlayerPause();
					}
					pendingStart = false;
					resumeAfterPause = true;
				} else if (resumeAfterPause) {
					resumeAfterPause = false;
					if ((subtitleHandle > 0) && (subtitleLib != null)) {
						subtitleLib.MediaPlay(subtitleHandle);
					}
				}
			}
		} else {
			playRequested = true;
			playState = 1;
		}
	}

	/**
	 * Acts only from state 2. An IllegalStateException from MediaPlayer.pause returns early, which
	 * leaves state 2 and the subtitle running; other exceptions are swallowed and the state still
	 * becomes 3.
	 */
	@Override
	public final void pause() {
		super.pause();
		Utility.LogD("Trace", "SystemPlayer Pause");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer Pause");
		}
		if (this.playState == 2) {
			if (mediaPlayer != null) {
				if (!preparing) {
					try {
						mediaPlayer.pause();
					} catch (Exception ex) {
						if (ex instanceof IllegalStateException) {
							return;
						}
					}
				}
			}
			if ((subtitleHandle > 0) && (subtitleLib != null)) {
				subtitleLib.MediaPause(subtitleHandle);
			}
			resumeAfterPause = true;
			playState = 3;
		}
	}

	@Override
	public final boolean canSeek() {
		return bufferingSupported;
	}

	@Override
	public final void release() {
		super.release();
		Utility.LogD("Trace", "SystemPlayer Close");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer Close");
		}
		Message msg301 = new Message();
		msg301.arg1 = 301;
		EventBus.getInstance().post("notify_playevent", null, msg301);
		// The cleanup runs only when playState is nonzero or a player still exists, and ends by
		// setting playState to 0 and handing the player off, so a repeated release only re-posts
		// event 301.
		if ((playState != 0) || (mediaPlayer != null)) {
			Utility.LogD("Trace", "SystemPlayer stopLoadTimer");
			if (reloadTimer != null) {
				reloadTimer.purge();
				reloadTimer.cancel();
			}
			reloadTimer = null;

			if (reloadTimerTask != null) {
				reloadTimerTask.cancel();

			}
			reloadTimerTask = null;

			if ((subtitleHandle > 0) && (subtitleLib != null)) {
				subtitleLib.MediaClose(subtitleHandle);
				subtitleHandle = 0;
			}
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (mediaPlayer != null) {
				try {
					mediaPlayer.setDisplay(null);
				} catch (Exception ex) {
				}
				releaseSystemPlayer();
			}
			playState = 0;
			stopTimer();
			if (surfaceView != null) {
				surfaceView.detach();
				surfaceView = null;
			}
			// Clearing the holder stops later P2P callbacks from loading into this released
			// instance.
			surfaceHolder = null;
		}
	}

	/**
	 * Ignored when no player exists, and exceptions are swallowed; completion arrives through
	 * onSeekComplete.
	 */
	@Override
	public final void seekTo(int time) {
		if (mediaPlayer != null)
			try {
				mediaPlayer.seekTo(time);
			} catch (Exception e) {
			}

	}

	/**
	 * Only for streams: it resets the same player and sets the URL again under the same model and
	 * API rule as loadUri, but without the cookie or caller headers. prepareAsync then leads to
	 * onPrepared again, and every failure is swallowed.
	 */
	@Override
	public final void reconnectLiveSource() {
		Utility.LogD("Trace", "SystemPlayer newReconnectLiveSource");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer newReconnectLiveSource");
		}

		if (isStream) {
			if (playUrl != null) {
				try {
					mediaPlayer.reset();
					if ((!Build.MODEL.startsWith("MiTV") && !Build.MODEL.equals("mibox_icntv"))
							|| Build.VERSION.SDK_INT < 14) {
						mediaPlayer.setDataSource(playUrl);
					} else {
						Uri uri = Uri.parse(playUrl);
						Map<String, String> headerMap = new HashMap<String, String>();
						String UAStr = "AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)";
						headerMap.put("User-Agent", UAStr);
						String s = "E4499E08-FCC-680C-2C9A-EA882A44B43E";
						headerMap.put("X-Playback-Session-Id", s);
						Context cv = Utility.getContext();
						mediaPlayer.setDataSource(cv, uri, headerMap);
					}
					this.mediaPlayer.prepareAsync();

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns 0 on any failure, including when there is no player. It also drives the subtitle
	 * clock in seconds, for example 12500 ms gives 12.5, and flags a seek exactly once after
	 * onSeekComplete.
	 */
	@Override
	public final int getPosition() {
		int result = 0;
		try {
			int position = mediaPlayer.getCurrentPosition();
			result = position;
			if ((subtitleHandle > 0) && (subtitleLib != null)) {
				boolean seeking = false;
				if (seekCompleted) {
					seeking = true;
					seekCompleted = false;
				}
				subtitleLib.SetSubtitleClock(subtitleHandle, (double) (position / 1000.0D), seeking);
			}
		} catch (Exception ex) {
		}
		return result;
	}

	@Override
	public final int getDuration() {
		return duration;
	}

	@Override
	public final int getPlayState() {
		return this.playState;
	}

	@Override
	public final boolean isSoftwareDecoder() {
		return false;
	}

	/**
	 * isLive holds the negation of the probe's video check (DurationProbeTask), so it answers here.
	 */
	@Override
	public final boolean hasVideo() {
		return !isLive;
	}

	/**
	 * Once this is called, onPrepared no longer posts event 317.
	 */
	final void clearReadyEvent() {
		readyEventPending = false;
	}

	/**
	 * The start seek runs once, as in start2.
	 */
	final void prepareStartSeek() {
		startSeekPending = false;
	}

	/**
	 * Called from the probe timer once size and duration are known: the player counts as ready.
	 */
	final void onDurationProbed() {
		beforeReady = false;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mp == mediaPlayer) {
			boolean ba = buffering;
		}
	}

	/**
	 * Posts event 304 with the player duration in arg2, or 0 if getDuration throws; playState is
	 * not changed here.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		Utility.LogD("Trace", "SystemPlayer onCompletion");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer onCompletion");
		}
		if (mp == mediaPlayer) {
			float mpDuration = 0.0F;
			try {
				mpDuration = mp.getDuration();
			} catch (Exception ex) {
			}
			Message msg304 = new Message();
			msg304.arg1 = 304;
			msg304.arg2 = (int) mpDuration;
			EventBus.getInstance().post("notify_playevent", null, msg304);
		}
	}

	/**
	 * The reason is -1004 whenever extra matches systemErrorCode; otherwise it is 1 before the
	 * player is ready and 0 after. For example, extra -1004 gives -1004 even before ready.
	 * Returning true keeps MediaPlayer from also calling onCompletion.
	 */
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Utility.LogD("Trace", "SystemPlayer onError");
		Utility.LogD("SystemPlayer", "onError called, error happend what: " + what + " extra:" + extra);

		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null,
					"SystemPlayer onError  what: " + what + " extra:" + extra);
		}
		if (mp == mediaPlayer) {
			preparing = false;
			int reason = 0;
			if (beforeReady) {
				reason = 1;
			}
			handlePlayError((extra == systemErrorCode) ? systemErrorCode : reason);
		}
		return true;
	}

	/**
	 * 701 and 702 are MediaPlayer's buffering start and end info codes, available from
	 * Gingerbread. Start marks seek support, resets the counters, posts 308 with -1 and restarts
	 * bufferCheck; end posts 308 with 100 and stops it.
	 */
	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		Utility.LogD("Trace", "SystemPlayer onInfo");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null,
					"SystemPlayer onInfo what(" + what + "), extra(" + extra + ")");
		}
		if (mp == mediaPlayer) {

			Log.v("Systemplayer", "######## onInfo called, what(" + what + "), extra(" + extra + ")");
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && (what == 701)) {
				bufferingSupported = true;

				buffering = true;
				Utility.LogD("Systemplayer", "handleStartBuffering()");
				if (Utility.DEBUG) {
					EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer handleStartBuffering");
				}
				bufferTicks = 0;
				bufferPercent = 0;

				Message msg308 = new Message();
				msg308.arg1 = 308;
				msg308.arg2 = -1;
				EventBus.getInstance().post("notify_playevent", null, msg308);

				// Removing before posting keeps exactly one bufferCheck pending even when
				// buffering-start events repeat.
				handler.removeCallbacks(bufferCheck);
				handler.post(bufferCheck);
			} else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && (what == 702)) {
				buffering = false;
				Utility.LogD("Systemplayer", "handleEndBuffering()");
				if (Utility.DEBUG) {
					EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer handleEndBuffering");
				}
				Message msg308 = new Message();
				msg308.arg1 = 308;
				msg308.arg2 = 100;
				Utility.LogD("SystemPlayer", "handleEndBuffering buffer percent: " + bufferPercent);
				EventBus.getInstance().post("notify_playevent", null, msg308);

				handler.removeCallbacks(bufferCheck);
			} else if ((what == 704)
					&& (deviceType == DeviceType.appXiaoMiTV2 || deviceType == DeviceType.appMiBOX_mini)) {
				bufferPercent = extra;
			}
		}
		return true;
	}

	/**
	 * Reads the size and, for non-streams, the duration. When mode > 0 and the size is 0, or a
	 * non-stream has no duration, it starts the probe timer; otherwise it posts 317 once. It then
	 * marks the player prepared, replays a deferred start2 and opens the subtitle.
	 */
	@Override
	public final void onPrepared(MediaPlayer mp) {
		Utility.LogD("Trace", "SystemPlayer onPrepared");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer onPrepared");
		}
		if (mp == mediaPlayer) {
			preparing = false;
			if (mediaPlayer != null) {
				beforeReady = false;
				int width = 0;
				int height = 0;
				try {
					width = mediaPlayer.getVideoWidth();
					height = mediaPlayer.getVideoHeight();
					if (!isStream) {
						duration = mediaPlayer.getDuration();
					}
				} catch (Exception ex) {
					width = mediaPlayer.getVideoWidth();
					height = mediaPlayer.getVideoHeight();
					duration = mediaPlayer.getDuration();
				}
				boolean readyReady = (width > 0) || (height > 0);
				if ((mode > 0) && ((!readyReady) || (!isStream && (duration <= 0)))) {
					Utility.LogD("Trace", "SystemPlayer starTimer");
					if (Utility.DEBUG) {
						EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer starTimer");
					}
					loadTick = 0;
					// The timeout is the configured loading timeout minus 5 s, with 5 s as the
					// floor; the default 15 gives 10 s, which is 10*1000/500 = 20 ticks at the 500
					// ms period.
					int iVal = BaseSetting.getConfigInt("config_loading_timeout", 15) - 5;
					if (iVal <= 0) {
						iVal = 5;
					}
					this.loadTimeoutTicks = iVal * 1000 / 500;
					if (loadTimer == null) {
						loadTimer = new Timer();
					}
					if (loadTimerTask == null) {
						loadTimerTask = new DurationProbeTask(this);
					}
					if ((loadTimer != null) && (loadTimerTask != null)) {
						try {
							loadTimer.schedule(loadTimerTask, 500, 500);
						} catch (Exception ex) {
						}
					}
				} else if (readyEventPending) {
					Message msg317 = new Message();
					msg317.arg1 = 317;
					msg317.arg2 = 0;
					EventBus.getInstance().post("notify_playevent", null, msg317);
					readyEventPending = false;
				}

				Utility.LogD("Trace", "SystemPlayer PlayOnReady");
				if (Utility.DEBUG) {
					EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer PlayOnReady");
				}
				// This must be set before the replayed start2; otherwise start2 would only record
				// the request again.
				prepared = true;

				if (playRequested) {
					start2();
				}
				
				if ((subtitleLib != null) && (subtitlePath != null) && (subtitlePath.length() > 0)) {
					subtitleHandle = subtitleLib.MediaOpenSubtitle(subtitlePath, subtitleEncoding, startPosition, subtitleLib.SDKVersion);
				}
			}
		}
	}

	/**
	 * The flag set here is read by getPosition to mark the subtitle clock as seeking; event 310
	 * reports completion.
	 */
	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if (mp == mediaPlayer) {
			seekCompleted = true;

			Message msg310 = new Message();
			msg310.arg1 = 310;
			msg310.arg2 = 0;
			EventBus.getInstance().post("notify_playevent", null, msg310);
		}
	}

	/**
	 * Stores the new size and, once both sides are positive and a listener exists, fixes the
	 * surface size and updates the aspect. If playback is already in state 2, it reports play,
	 * which covers the case where start2 skipped super.start2 while the size was unknown.
	 */
	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Utility.LogD("Trace", "SystemPlayer onVideoSizeChanged");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer onVideoSizeChanged");
		}
		if (mp == mediaPlayer) {
			videoWidth = width;
			videoHeight = height;
			if ((videoWidth > 0) && (videoHeight > 0) && (listener != null)) {
				if ((surfaceView != null) && (surfaceView.holder != null)) {
					surfaceView.holder.setFixedSize(videoWidth, videoHeight);
				}
				if (listener != null) {
					listener.onSetVideoAspect();
				}
				if ((listener != null) && (current != null) && (url != null) && (playState == 2)) {
					PlayerSurface l = listener;
					BasePlayer c = current;
					String u = url;
					l.onPlayerPlay();
				}
			}
		}
	}

	@Override
	public final String getMediaInfo() {
		return null;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Ignored after release. While another instance is releasing, it retries 100 ms later. The
	 * first call creates the MediaPlayer and either waits for the P2P plugin, posting 509, or runs
	 * RestoreSurfaceTask in the background. Later calls for this view's own recreated surface only
	 * reattach the display.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Utility.LogD("Trace", "SystemPlayer surfaceCreated");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer surfaceCreated");
		}

		if (!released) {
			if (releasing) {
				Utility.postInUIThread(new SurfaceCreatedTask(this, holder), 100L);
			} else {
				if (holder != null) {
					surfaceAttached = true;
				}
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					surfaceHolder = holder;
					P2PPlayerPluginManager p2pPlugin = PluginFactory.single().getP2PPlugin();
					if ((p2pPlugin != null) && (p2pPlugin.isP2P(playUrl))) {
						p2pPlugin.setPreparedCallback(this);
						p2pPlugin.prepareP2PPlayer();
						Message msg = new Message();
						msg.arg1 = 509; // P2P播放需要加载
						EventBus.getInstance().post("notify_playevent", null, msg);
					} else {
						Utility.runInBackground(new RestoreSurfaceTask(this));
					}
				} else if ((holder != null) && (surfaceView != null) && (surfaceView.holder != null)
						&& (holder == surfaceView.holder) && surfaceAttached) {
					// 自身Surface重新创建时重新设置Display
					try {
						applyDisplay(holder);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only clears the attachment flag, so the next surfaceCreated on this view's holder reattaches
	 * the display.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Utility.LogD("Trace", "SystemPlayer surfaceDestroyed");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "SystemPlayer surfaceDestroyed");
		}
		surfaceAttached = false;
	}
}
