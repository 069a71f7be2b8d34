/*
 * Main Cocos2d-x activity that bridges the native scene engine with Android. It loads the native
 * libraries, sets up paths, the content provider and a message handler in onCreate, and routes
 * key, touch, native event and image callbacks to scenes held by SceneManager. It also owns a
 * shared AudioTrack, a loading popup and the quit-confirmation flow. Crash hooks and onDestroy
 * flush statistics and logs. MainHandler exists only between onCreate and onDestroy, and every
 * helper that posts to it becomes a no-op outside that window.
 */
package com.jalronor.android.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.molibaby.android.R;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.model.AppInvoke;
import com.belnovio.android.util.AppNotifier;
import com.belnovio.android.util.CrashListener;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.MainThreadHandler;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.belnovio.android.util.VideoListManager;
import com.jalronor.android.AliveTracker;
import com.jalronor.android.AppContentProvider;
import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.CommonService;
import com.jalronor.android.MediaInfoManager;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.MoliStat;
import com.jalronor.android.JalroNorApp;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.scene.IndexScene;
import com.jalronor.android.scene.Scene;
import com.jalronor.android.scene.SceneManager;
import com.jalronor.android.scene.SearchScene;

import java.io.File;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Cocos2dRootActivity extends Cocos2dxActivity implements NotifyListener, CrashListener {

	static {
		// The static initializer loads the libraries before any of the native methods declared
		// below can be called, including the ones used in onCreate.
		NativeLibManager.loadLibrary("ffmpeg");
		NativeLibManager.loadLibrary("anchor3jni");
		NativeLibManager.loadLibrary("cocos2d");
	}

	MediaInfoManager _helper = null;
	/**
	 * Message codes sent through SendMessage; handleMessage acts only on the refresh,
	 * player-begin, close-progress and show-message codes.
	 */
	public final static int TASK_LOOP_COMPLETE = 0;
	public final static int TASK_SHOWFILELIST = 2;
	public final static int TASK_REFRESHMEDIAINFOTHREAD = 3;
	public final static int TASK_PLAYERBEGIN = 4;
	public final static int TASK_CLOSEPROGRESSBAR = 6;
	public final static int TASK_SHOWMESSAGE = 7;
	public final static int TASK_SHOWUPGRADE = 12;
	private static final int TASK_CHECKWIFI_STATUE = 20;
	public final static int TASK_KEEPSCREENON = 22;
	public final static int TASK_KEEPSCREENOFF = 23;
	public final static int TASK_READY = 25;
	public final static int TASK_HIDESTARTLAYOUT = 26;
	public final static int TASK_IMAGELOADER = 27;
	/**
	 * Per-instance destroyed flag; the static _destoryed below survives across instances and is
	 * reported in native crash events.
	 */
	private boolean _isDestoryed = false;
	private AudioTrack _mAudioTrack = null;
	public boolean COCO2D_VIDEOLIST = true;
	private boolean _isPaused = false;
	PopupWindow _progressDialog;
	long _indexStartTime = 0;
	private static boolean _destoryed = false;
	private AppInvoke _appInvoke;
	private boolean _terminated = false;
	private Bundle _newBundle = null;

	public boolean isDestoryed() {
		return this._isDestoryed;
	}

	/**
	 * Any previous track is stopped, flushed and released before a new one is built, so at most
	 * one track is held at a time.
	 */
	public AudioTrack newAudioTrack(int sampleFormat, int channels,
			int bytesPerSample) {
		if (_mAudioTrack != null) {
			_mAudioTrack.stop();
			_mAudioTrack.flush();
			_mAudioTrack.release();
			_mAudioTrack = null;
		}
		int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO
				: AudioFormat.CHANNEL_OUT_MONO;
		// sampleFormat is used as the sample rate; zero or negative falls back to 44100.
		if (sampleFormat <= 0)
			sampleFormat = 44100;
		int min = AudioTrack.getMinBufferSize(sampleFormat, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT);
		// Guarantees room for at least one frame, e.g. stereo with 2 bytes per sample needs 4
		// bytes if the platform minimum were smaller.
		if (min < channels * bytesPerSample)
			min = channels * bytesPerSample;
		try {
			// The buffer is twice the computed minimum; if construction throws, null is returned
			// to the caller.
			_mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					sampleFormat, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					min * 2, AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			_mAudioTrack = null;
		}
		// A failure in play() is ignored, so the caller may receive a track that is not playing.
		if (_mAudioTrack != null) {
			try {
				_mAudioTrack.play();
			} catch (Exception e) {

			}
		}
		return _mAudioTrack;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		Utility.DEBUG = false;
		Utility.LogD("my", "onCreate " + this.toString() + " "
				+ this.getTaskId());
		_indexStartTime = System.currentTimeMillis();
		// The shared content provider is created once per process but initialized with each new
		// activity.
		if (BaseContentProvider.Default == null)
			BaseContentProvider.Default = new AppContentProvider();
		((AppContentProvider) BaseContentProvider.Default).initialize(this);
		SceneManager sceneManager = SceneManager.instance;
		Utility.addContext(this);
		((JalroNorApp)getApplication()).getSoundManager().setKeyToneEnabled(ApiUrls.getConfigBoolean("config_keytone", true));
		sceneManager.setActivity(this);
		// Native setup runs before super.onCreate; it can do so because the libraries were already
		// loaded by the static initializer.
		InitResPath(ApiUrls.getIndexCachePath(), 0, ApiUrls.getAppLogPath());
		SetTimeString(AppHelper.getDateTimeString());
		String startupImageNameString = "start.jpg";
		Utility.copyAssets(this, startupImageNameString, Utility.combinePath(ApiUrls.getIndexCachePath(), "start.jpg"), false);
		AliveTracker.onCreated(this);
		super.onCreate(icicle);

		Register();
		if (!Utility.DEBUG) {
			AppNotifier.getInstance().register(getApplicationContext(), this);
		}
		_helper = new MediaInfoManager(this);
		// MainHandler must exist before getReady and any SendMessage call; until this line those
		// calls do nothing.
		MainHandler = new CocosMessageHandler(this);
		CookieSyncManager.createInstance(this);
		_appInvoke = new AppInvoke(this);
		getReady();
		EventBus.getInstance().register("notify_time_changed", this);
		
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so a later onCreate
		// replaces the repeating wakeup alarm instead of adding another. Its start time of 5000 ms
		// after boot is normally already past, so the first delivery comes soon.
		Intent commonIntent = new Intent(getApplicationContext(), CommonService.class);
		commonIntent.setAction("wakeup");
		PendingIntent broadcastIntent = PendingIntent.getService(getApplicationContext(), 0, commonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager)getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 5000, AlarmManager.INTERVAL_FIFTEEN_MINUTES, broadcastIntent);
	}

	boolean _backKeyPressed = false;
	Toast _quitToast = null;
	
	/**
	 * Two-step exit: when _backKeyPressed is false, ExitToastTask is queued on the GL thread and
	 * false is returned; when it is already true, the quit toast is cancelled and true is
	 * returned.
	 */
	private boolean confirmQuit() {
		boolean shouldQuit = false;
		if (!_backKeyPressed) {
			runOnGLThread(new ExitToastTask(this));
		} else {
			if (_quitToast != null) {
				_quitToast.cancel();
				_quitToast = null;
			}
			shouldQuit = true;
		}
		return shouldQuit;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A content view that is not in touch mode is taken to mean a TV-style device.
		View contentView = findViewById(android.R.id.content);
		if (contentView != null)
			Utility.fixIsTV(!contentView.isInTouchMode());
	}

	@Override
	public void onBackPressed() {
		if (confirmQuit())
			finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any touch switches the device mode back to non-TV.
		Utility.fixIsTV(false);
		Scene topScene = SceneManager.instance.getTopActiveScene();
		return super.dispatchTouchEvent(event);
	}

	boolean _searInputDisplay = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			((JalroNorApp)getApplication()).getSoundManager().playKeyTone(event.getKeyCode());
		}
		// D-pad and enter keys switch the device mode to TV.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			Utility.fixIsTV(true);
		}
		Scene topScene = SceneManager.instance.getTopActiveScene();
		// On Back release the event is consumed while the player is finishing, during the first
		// 20000 ms (20 s) after onCreate when no scene exists, when the index scene's quit is not
		// yet confirmed, or while the top scene has not entered. A persistent top scene is
		// destroyed on the GL thread instead.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			PlayerActivity player = PlayerActivity.getInstance();
			if (player != null && player.isFinishing())
				return true;
			if (topScene == null) {
				if (System.currentTimeMillis() - _indexStartTime < 20000) {
					return true;
				}
			} else if (topScene instanceof IndexScene) {
				boolean shouldQuit = false;
				shouldQuit = confirmQuit();
				if (!shouldQuit)
					return true;
			} else if (topScene !=null && !topScene.isEntered()) {
				return true;
			} else if (topScene != null && topScene.isPersistent()) {
				runOnGLThread(new DestroyTask(this));
				return true;
			}
		}

		if (topScene != null) {
			if (topScene instanceof SearchScene && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The assignment caches whether the input method accepts text. A press is then
				// passed to super without reaching the scene, and the matching release clears the
				// flag and is consumed.
				if (_searInputDisplay || (imm != null && (_searInputDisplay = imm.isAcceptingText()))) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						_searInputDisplay = false;
						return true;
					}
					return super.dispatchKeyEvent(event);
				}
			}
			// The scene receives both down and up events here; the action argument tells them
			// apart.
			topScene.onKeyUp(event.getKeyCode(), event.getAction());
		}
		// Cleared on every path that does not end inside the search-input branch.
		_searInputDisplay = false;
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void showProgressBar() {
		if (isFinishing())
		    return;
		// Never stacks a second popup; calls from background threads are posted to the front of
		// the main queue so the popup appears ahead of queued work.
		if (isProgressBarShowing())
		    return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
		    if (MainHandler != null)
		    	MainHandler.postAtFrontOfQueue(new ProgressBarShowTask(this));
		}
		else
		    showProgressBarView();

	}

	final void showProgressBarView() {
		View contentView = findViewById(android.R.id.content);
		// The popup is anchored to the root view so that it covers the whole window.
		contentView = contentView.getRootView();
		if (contentView == null)
			return;

		View view = LayoutInflater.from(this).inflate(
				R.layout.refresh_popup, null, false);
		_progressDialog = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		_progressDialog.setContentView(view);
		try {
    		// showAtLocation can throw when the window is not ready; the popup is then left
    		// unshown.
    		_progressDialog.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    		
    		Animation rotate = AnimationUtils.loadAnimation(this,
    				R.animator.popup_loading);
    		LinearInterpolator lin = new LinearInterpolator();
    		rotate.setInterpolator(lin);
    		rotate.setRepeatCount(Animation.INFINITE);
    		View loading = view.findViewById(R.id.PopupLoading);
            if (loading != null)
    		    loading.startAnimation(rotate);
		} catch (Exception e) {
		    // ignore if the popup cannot be shown
		}
	}

	public boolean isProgressBarShowing() {
		return _progressDialog != null && _progressDialog.isShowing();
	}

	public void closeProgressBar() {
		// A 100 ms delay is used by default.
		closeProgressBarDelayed(100);
	}

	public void closeProgressBarDelayed(long millseconds) {
		if (!isProgressBarShowing()) {
			return;
		}
		// A delay of zero or less, or a missing handler, dismisses the popup immediately.
		if (millseconds <= 0 || MainHandler == null) {
			closeProgressBarNow();
		}
		else
		    MainHandler.postDelayed(new ProgressDialogDismissTask(this), millseconds);
	}

	public void closeProgressBarNow() {
		try {
			if (_progressDialog != null) {
				_progressDialog.dismiss();
				// Nulling the popup makes isProgressBarShowing return false so it can be shown
				// again.
				_progressDialog = null;
			}
		} catch (Exception e) {

		}
	}

	public void SendMessage(int message) {
		if (MainHandler != null)
			MainHandler.sendEmptyMessage(message);
	}

	public void SendMessage(int message, long milliSeconds) {
		if (MainHandler != null)
			MainHandler.sendEmptyMessageDelayed(message, milliSeconds);
	}

	public void SendMessage(Message msg) {
		if (MainHandler != null)
			MainHandler.sendMessage(msg);
	}

	public MainThreadHandler MainHandler;
	protected Toast _toast;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Utility.LogD("my", "Cocos2dRootActivity onNewIntent");
		SceneManager.instance.clearAllPersistent();
		// The extras are kept for onResume, which restores the scene from them once and then
		// clears them.
		_newBundle = intent.getExtras();
		_appInvoke = new AppInvoke(_newBundle);
	}

	public void showMessage(String text, int gravity) {
		if (MainHandler != null)
			MainHandler.postDelayed(new ToastShowTask(this, text, gravity), 10);
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TASK_REFRESHMEDIAINFOTHREAD:
			if (_helper != null)
				_helper.startMediaInfoThread();
			break;
		case TASK_PLAYERBEGIN:
			PlayerLauncher.getInstance().play(msg.obj);
			break;
		case TASK_CLOSEPROGRESSBAR:
			closeProgressBar();
			break;
		case TASK_SHOWMESSAGE:
			String text = msg.getData().getString("arg1");
			// The text travels in the message bundle under "arg1"; a null or empty text shows
			// nothing.
			if (text != null && text.length() > 0)
				showMessage(text, Gravity.CENTER);
			break;
		default:
			break;
		}
	}

	public void disMissToast() {
		if (MainHandler != null && _toast != null)
			MainHandler.post(new ToastCancelTask(this));
	}

	public String getCachePath() {
		return CacheManager.getCacheDir(CacheType.Image);
	}

	@Override
	public void setException(boolean exception, String message) {
		// When an exception is reported, the app state is saved and a crash event logged before
		// the flag and text are stored; statistics and logs are flushed afterwards.
		if (exception) {
			AppHelper.saveAppState();
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("Crash", "normal");
			extra.put("LibType", Utility.getLibType().name());
			EventLogger.logEvent(this, "Crash", extra);
		}
		ApiUrls.setHasException(exception);
		ApiUrls.setExceptionString(message);
		if (exception) {
			MoliStat.flush(false);
			MoliLogHelper.flushAll();
		}
	}

	@Override
	public void showExceptionDialog(View.OnClickListener _positiveClick, View.OnClickListener _negativeClick) {
		// No dialog is shown; the positive action runs at once with a null view.
		_positiveClick.onClick(null);
	}

	
	@Override
	public String getToastString() {
		// Fallback text used when the string resource cannot be found.
		String toast = "I am sorry, program exception, will exit.";
		try {
			toast = getString(R.string.crashhandler_excepiton_title);

		} catch (Resources.NotFoundException notFound) {

		}
		return toast;
	}

	@Override
	public String getUploadLogUrl() {
		return ApiUrls.getLog2Url("crash");
	}

	@Override
	public void terminateProcess() {
		// Marks the exit as normal so that onDestroy logs the Quit event as "normal" rather than
		// "destory".
		_terminated = true;
		Utility.LogD("my", "terminateProcess");
		finish();
	}

	@Override
	protected void onStop() {
		closeProgressBar();
		super.onStop();
	}

	public void getReady() {
		// Each call starts a new thread running RootReadyTask.
		new Thread(new RootReadyTask(this)).start();
	}

	public void onCrashReport(String logPath) {
		AppHelper.saveAppState();
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("Crash", "native");
		extra.put("LibType", Utility.getLibType().name());
		// Reports whether any instance's onDestroy has already run in this process.
		extra.put("Destory", String.valueOf(_destoryed));
		EventLogger.logEvent(this, "Crash", extra);
		EventLogger.flush(this);
		MoliLogHelper.flushAll();
		MoliStat.flush(true);
		// The native log file is uploaded only when a path is given.
		if (!Utility.stringIsEmpty(logPath) ){
			MoliLogHelper.uploadLogFile(new File(logPath));
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dView(this);
		// Requests 8 bits per RGBA channel, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);

		return glSurfaceView;
	}

	@Override
	protected void onPause() {
		_isPaused = true;
		SceneManager.instance.pauseTopScene();
		AliveTracker.onPaused(this);
		super.onPause();
		EventLogger.onPause(this);
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		// A stored exception is reported on each resume; in this class it is cleared only in
		// onDestroy.
		if (ApiUrls.hasException() ) {
			AppNotifier notifier = AppNotifier.getInstance();
			if (notifier != null) {
				notifier.reportException(ApiUrls.getExceptionString(), this);
			}
		}
		VideoDataManager.instance.unregisterAll();
		super.onResume();
		EventLogger.onResume(this);
		CookieSyncManager.getInstance().startSync();
		_isPaused = false;
		ImageLoader.getInstance().start();
		if (COCO2D_VIDEOLIST)
			VideoListManager.getInstance().resume();
		AliveTracker.onResumed(this);
		// Applies the extras saved by onNewIntent once, then drops them.
		SceneManager.instance.restoreScene(_newBundle);
		_newBundle = null;
	}

	@Override
	protected void onStart() {
		if (Utility.DEBUG)
			EventBus.getInstance().dump();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Set first so that a native crash during teardown reports Destory as true.
		_destoryed = true;
		Utility.LogD("my", "onDestroy");
		EventBus.getInstance().unregister(this);
		AppHelper.saveAppState();
		EventLogger.logEvent(this, "Quit", _terminated?"normal":"destory");
		SceneManager.instance.destroyAll();
		if (MainHandler != null) {
			// Pending tasks are removed so they cannot run against a destroyed activity; later
			// posts find MainHandler null and are skipped.
			MainHandler.removeCallbacksAndMessages(null);
			MainHandler = null;
		}
		MoliStat.flush(true);
		MoliLogHelper.flushAll();
		if (_helper != null) {
			_helper.detachActivity();
			_helper = null;
		}
		if (ApiUrls.hasException() ) {
			ApiUrls.setHasException(false);
			ApiUrls.setExceptionString("");
		}
		ApiUrls.setConfig("config_lastquittime", String.valueOf(System.currentTimeMillis()));
		super.onDestroy();
		Utility.removeContext(this);
		// The AppInvoke callback runs after super.onDestroy and receives the app type name under
		// "app".
		if (_appInvoke != null) {
			Bundle bundle = new Bundle();
			bundle.putString("app", Utility.getAppType().name());
			_appInvoke.invokeCallback(this, bundle);
		}
		// Kills the process when a native library download is pending and no other context is
		// registered.
		if (NativeLibManager.hasPendingDownload() && Utility.getCurrentContext() == null)
			android.os.Process.killProcess(android.os.Process.myPid());
		Utility.DEBUG = false;
		_isDestoryed = true;
	}

	public void onRequestData(int viewType, long tag, int requestId, int posLast, int posCurrent, int posNext, int dataCallbackIndex, String url) {
		// A negative view type means the running scene; if that key is also negative, the request
		// is ignored.
		if (viewType < 0) {
			viewType = SceneManager.instance.GetRunningSceneKey();
		}
		if (viewType >= 0) {
			Scene scene = SceneManager.instance.getSceneByKey(viewType);
			if (scene != null) {
				scene.onImageReady(tag, requestId, posLast, posCurrent, posNext, dataCallbackIndex, url);
			}
		}
	}

	@Override
	public void notify(String key, Object tag, Object data) {
		Object object = null;
		String text = null;
		// Only time-change notifications with a non-empty string are forwarded to the native clock
		// text.
		if (key.equals("notify_time_changed")) {
			if ((object = data)==null || !(object instanceof String))
				return;
			text = (String)object;
			if (Utility.stringIsEmpty(text))
				return;
			SetTimeString(text);
		}
	}

	final native boolean Destory();
	private native boolean Register();
	private native void InitResPath(String indexCachePath, int timeOffset, String logPath);
	public native boolean LoadScene(String url, String scenename, int tag, int timeout);
	public native boolean LoadSceneWithOpenScene(String scenename, String url, int tag, int timeout, String showScene, int timeout2);
	public native void UpdateTileContent(int sceneKey, int tileStyle, int tileIndex, String text1, String img1, String text2, int boldtext1, int keepOldImage);
	private native void SetTimeString(String time);
	public native void ShowLiveOverlay();
	public native void HideLiveOverlay();
	public native void SetLiveOverlayTitle(String title);
	public native void StopLiveOverlay(int liveTaskTag);
	public native int PlayLiveOverlay(String liveTaskTag);
	public native void InitLiveOverlay(int tag, int top, int height);
	public native void ShowIndexProgress(String text1);
	public native void HideIndexProgress();
	public native boolean SetLabelText(int style, int index, String label);
	public native void ShowNewTab(int style, int index);
	public native void HideTile(int style, int index);
    final native boolean BackToTab();

	/**
	 * Changes the priority of whichever thread calls this method.
	 */
	public void setThreadPriority(int newPriority) {
		android.os.Process.setThreadPriority(newPriority);
	}

	public void OnNativeEvent(int key, int arg1, int param, int playerTag) {
		Utility.LogD("test", "code=" + key + ", tag=" + arg1 + ",type=" + param + ",sceneKey=" + playerTag);
		// A negative tag resolves to the running scene; an unresolved or missing scene ignores the
		// event.
		if (playerTag < 0) {
			playerTag = SceneManager.instance.GetRunningSceneKey();
		}
		if (playerTag >= 0) {
			Scene scene = SceneManager.instance.getSceneByKey(playerTag);
			if (scene != null) {
				// Key 7 pops the scene stack back to this scene; all other keys go to the scene's
				// onEvent.
				if (key == 7)
					SceneManager.instance.popToScene(playerTag);
				else
					scene.onEvent(key, arg1, param);
			}
		}

	}

	public void NativeNofify(int sceneKey, int code, int arg1) {
		switch (code) {
		// Codes 301, 304 and 305 release the shared audio track, so the next newAudioTrack call
		// builds a fresh one.
		case 301:
		case 304:
		case 305:
			if (_mAudioTrack != null) {
			    _mAudioTrack.stop();
			    _mAudioTrack.flush();
			    _mAudioTrack.release();
			    _mAudioTrack = null;
			}
			break;
		// Code 315 passes arg1 to the home scene as its live overlay id.
		case 315:
			IndexScene home = SceneManager.instance.getHomeScene();
			if (home != null) {
				home.setLiveOverlayId(arg1);
			}
			break;
		default:
			break;
		}
	}

}
