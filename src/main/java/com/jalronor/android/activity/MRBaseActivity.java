/*
 * Base activity for the app's screens. onCreate sets up the content provider, key tones and a
 * handler bound to the activity, and onDestroy drops that handler. The helpers that post work
 * (toasts, messages, loading popup, timeout) do nothing once the handler is null, so calls after
 * destroy are ignored. A full-screen loading popup can be requested from any thread and is
 * dismissed directly or after a short delay. Resume and pause register and unregister the activity
 * as a video data observer and notify the event logger and alive tracker.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.molibaby.android.R;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.MainThreadHandler;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AliveTracker;
import com.jalronor.android.AppContentProvider;
import com.jalronor.android.JalroNorApp;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.VideoDataManager;

public class MRBaseActivity extends FragmentActivity {
	/**
	 * Created in onCreate and set to null in onDestroy, so callers check for null before posting.
	 */
	public MainThreadHandler handler;
	PopupWindow loadingPopup;
	private boolean destroyedFlag = false;
	protected Toast toast;

	public void handleMessage(Message msg) {
	}

	/**
	 * Must run on the main thread; showLoading routes calls from other threads here. Errors while
	 * showing or animating are swallowed, leaving loadingPopup set even if it never appeared.
	 */
	private void showLoadingPopup() {
		View v = findViewById(android.R.id.content).getRootView();
		if (v != null) {
			View loadingView = LayoutInflater.from(this).inflate(R.layout.refresh_popup, null, false);
			loadingPopup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			loadingPopup.setContentView(loadingView);
			try {
				loadingPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
				Animation anim = AnimationUtils.loadAnimation(this, R.animator.popup_loading);
				anim.setInterpolator(new LinearInterpolator());
				// The spinner repeats without end until the popup is dismissed.
				anim.setRepeatCount(Animation.INFINITE);
				View loading = loadingView.findViewById(R.id.PopupLoading);
				loading.startAnimation(anim);
			} catch (Exception e) {
			}
		}
	}

	public final void sendObject(Object o) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			// Objects are sent as message type 4 to the handler.
			msg.what = 4;
			msg.obj = o;
			handler.sendMessage(msg);
		}
	}

	public final void showToast(String message, int gravity) {
		// The 10 ms delay queues the toast behind work already pending on the handler.
		if (handler != null)
			handler.postDelayed(new DelayedToastTask(this, message, gravity), 10L);
	}

	public final void sendEmptyMessage(int type) {
		if (handler != null)
			handler.sendEmptyMessage(type);
	}

	public final boolean isDestroyedFlag() {
		return destroyedFlag;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			((JalroNorApp) getApplication()).getSoundManager().playKeyTone(event.getKeyCode());
		return super.dispatchKeyEvent(event);
	}

	public final void showLoading() {
		// Does nothing if the activity is finishing or a popup is already up. Off the main thread,
		// the request jumps to the front of the handler's queue.
		if (!isFinishing() && !isLoadingShowing()) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				if (handler != null)
					handler.postAtFrontOfQueue(new BaseActivityRunnable(this));
			} else {
				showLoadingPopup();
			}
		}
	}

	public final void dismissLoadingDelayed() {
		if (isLoadingShowing()) {
			// With this fixed 100 ms delay, the popup closes through the handler. If the handler
			// is already gone, it closes at once instead.
			long delay = 100;
			if (delay > 0 && handler != null) {
				handler.postDelayed(new BaseActivityDialogDismissTask(this), delay);
			} else {
				dismissLoading();
			}
		}
	}

	public final void dismissLoading() {
		try {
			if (loadingPopup != null) {
				loadingPopup.dismiss();
				// Clearing the reference makes isLoadingShowing false, so a later showLoading can
				// create a new popup.
				loadingPopup = null;
			}
		} catch (Exception e) {
		}
	}

	public final boolean isLoadingShowing() {
		if (loadingPopup != null && loadingPopup.isShowing()) {
			return true;
		}
		return false;
	}

	public final void scheduleTimeoutMessage() {
		if (handler != null)
			handler.sendEmptyMessageDelayed(27, 20000L);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View contentView = findViewById(android.R.id.content);
		// A content view that is not in touch mode is taken to mean TV-style input.
		if (contentView != null)
			Utility.fixIsTV(!contentView.isInTouchMode());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Repeats the launcher's provider setup, so a screen started without the launcher still
		// finds a provider.
		if (BaseContentProvider.Default == null)
			BaseContentProvider.Default = new AppContentProvider();
		((AppContentProvider) BaseContentProvider.Default).initialize(this);
		Utility.addContext(this);
		getWindow().setBackgroundDrawable(null);

		((JalroNorApp) getApplication()).getSoundManager().setKeyToneEnabled(ApiUrls.getConfigBoolean("config_keytone", true));

		AliveTracker.onCreated(this);
		super.onCreate(savedInstanceState);
		// Requested here, before any subclass calls setContentView, which the framework requires
		// for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new BaseActivityHandler(this);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Pending messages and callbacks are removed before the handler is dropped, so no
			// queued task runs against a destroyed activity.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
		Utility.removeContext(this);
		// Set after super.onDestroy, so subclass code that runs before calling super still sees
		// false.
		destroyedFlag = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	@Override
	protected void onPause() {
		AliveTracker.onPaused(this);
		// Observer registration errors are swallowed both here and in onResume.
		try {
			VideoDataManager.instance.unregisterObserver(this);
		} catch (Exception e) {
		}

		super.onPause();

		EventLogger.onPause(this);
	}

	@Override
	protected void onResume() {
		try {
			VideoDataManager.instance.registerObserver(this);
		} catch (Exception e) {
		}

		super.onResume();

		EventLogger.onResume(this);
		AliveTracker.onResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
