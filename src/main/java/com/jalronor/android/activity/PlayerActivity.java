/*
 * Full-screen landscape playback screen. onCreate builds the player manager and binds it to the
 * controller view along with the item from the intent or the launcher; it finishes at once when
 * nothing is pending. Keys reach the controller first through dispatchKeyEvent. Media keys map to
 * numeric controller commands, and back needs a second press to exit. The activity finishes itself
 * whenever it pauses, and onDestroy releases the player and posts end events on the event bus.
 */
package com.jalronor.android.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.view.player.PlayerController;
import com.jalronor.android.view.player.PlayerManager;

import java.util.Timer;

public class PlayerActivity extends MRBaseActivity {
	/**
	 * Set at the start of onCreate and cleared in onDestroy, so it is null while no player screen
	 * exists.
	 */
	private static PlayerActivity instance = null;

	public static PlayerActivity getInstance() {
		return instance;
	}

	private PlayerController playerController;

	public final PlayerController getPlayerController() {
		return playerController;
	}

	PlayerManager playerCore;
	int retryCount = 0;
	private int sdkVersion;
	boolean destroyRequested = false;
	/**
	 * Set by the first unhandled back press; a second press while it is true posts exitRunnable.
	 * PlayerHideTimerTask is scheduled 2100 ms after the first press.
	 */
	boolean exitPending = false;
	private Runnable exitRunnable = new PlayerHideRunnable(this);

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// An event the controller consumes stops here, so onKeyDown and onKeyUp see only the keys
		// it passes on.
		if(playerController != null && playerController.dispatchKey(e))
			return true;
		return super.dispatchKeyEvent(e);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utility.LogD("Trace", "PlayerActivity onCreate");
		instance = this;
		super.onCreate(savedInstanceState);
		try {
			sdkVersion = Build.VERSION.SDK_INT;
			// Sensor landscape is requested only above SDK 8, and any error is ignored.
			if(sdkVersion > 8) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} catch(Exception e) {

		}
		// Passing each flag as both value and mask turns it on without touching the other flags.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (playerCore == null) {
			playerCore = new PlayerManager(this);
		}
		Utility.LogD("Trace", "PlayerActivity setContentView");
		setContentView(R.layout.player_activity);
		playerController = (PlayerController) findViewById(R.id.PlayerController);
		playerController.setEngine(playerCore);
		// Message with arg1 80 and the "preparing" text, handed to the controller's delayed queue.
		Message msg = Message.obtain();
		msg.arg1 = 80;
		msg.obj = getString(R.string.player_preparing);
		playerController.postDelayedMessage(msg);
		Object playData = null;
		Bundle bundle = getIntent().getExtras();
		// The intent extra takes priority over data held by the launcher.
		if (bundle != null && bundle.containsKey("PlayItem")) {
			playData = bundle.getSerializable("PlayItem");
		} else {
			playData = PlayerLauncher.getInstance().getLaunchData();
		}
		if (playerCore != null) {
			playerCore.bindCallback(playData, playerController);
		}
		// With no pending item the screen finishes at once, and the events below are not posted.
		if (!playerCore.hasPendingItem()) {
			finish();
		} else {
			if (savedInstanceState != null) {
				// Restores the position written by onSaveInstanceState.
				playerCore.setPlayPosition(savedInstanceState.getInt("position"));
			}
			EventBus.getInstance().post("notify_suspendrefreshmediainfothread", null, null);
			EventBus.getInstance().post("notify_activityend_fromouter", null, null);
			Utility.LogD("Trace", "PlayerActivity onCreate completed");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The controller reference is dropped, and the player is saved and released before the end
		// events are posted.
		if (playerController != null) {
			PlayerController.noop();
			playerController = null;
		}
		if(playerCore != null) {
			playerCore.saveAndRelease();
			playerCore.destroy();
			playerCore = null;
		}
		Utility.LogD("Trace", "PlayerActivity onDestroy");
		EventBus.getInstance().post("notify_playactivity_end", null, null);
		EventBus.getInstance().post("notify_activityend_fromouter", null, null);
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ret starts true, so search, menu, back and media keys are consumed without reaching the
		// parent. Volume keys keep the default volume handling but also queue a pause or stop
		// runnable after 10 ms.
		boolean ret = true;
		Utility.LogD("Trace", String.format("PlayerActivity onKeyDown %d %d", event.getKeyCode(), event.getAction()));
		switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				break;
			case KeyEvent.KEYCODE_VOLUME_UP: {
				if (handler != null)
					handler.postDelayed(new PlayerPauseRunnable(this), 10L);
				ret = super.onKeyDown(keyCode, event);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				if (handler != null)
					handler.postDelayed(new PlayerStopRunnable(this), 10L);
				ret = super.onKeyDown(keyCode, event);
				break;
			}
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// Toggles playback: 1001 while playing, 1000 otherwise.
				if (playerController != null) {
					if (playerController.isPlaying()) {
						playerController.onValueChanged(1001, null);
					} else {
						playerController.onValueChanged(1000, null);
					}
				}
				break;
			// As a zap does: false moves the play list, then true plays the item it moved to.
			case KeyEvent.KEYCODE_MEDIA_NEXT: {
				if (playerController != null) {
					playerController.onValueChanged(1005, false);
					playerController.onValueChanged(1005, true);
				}
				break;
			}
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
				// Same two-step zap as next, using command 1004.
				if (playerController != null) {
					playerController.onValueChanged(1004, false);
					playerController.onValueChanged(1004, true);
				}
				break;
			}
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (playerController != null) {
				// When the controller does not handle back, any queued exitRunnable is removed
				// first so at most one is pending. The first press shows a toast and starts a
				// daemon timer. A second press cancels the toast and posts the exit. Back is
				// always consumed.
				if (!playerController.handleBack()) {
					if (handler != null && !isFinishing()) {
						handler.removeCallbacks(exitRunnable);
						if(!exitPending) {
							exitPending = true;
							showToast(getString(R.string.player_exit_toasttip), Gravity.BOTTOM);
							new Timer(true).schedule(new PlayerHideTimerTask(this), 2100);
						} else {
							if(toast != null) {
								toast.cancel();
								toast = null;
							}
							handler.post(exitRunnable);
						}
					}
				}
			}
			return true;
		}

		if(keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu release sends command 1011 to the controller.
			if(playerController != null)
				playerController.onValueChanged(1011, null);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the options menu from opening even though onCreateOptionsMenu adds
		// an item.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.LogD("Trace", "PlayerActivity onPause");
		// Leaving the foreground finishes the screen, so it is not kept in the background.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onRestart() {
		Utility.LogD("Trace", "PlayerActivity onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.LogD("Trace", "PlayerActivity onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Utility.LogD("Trace", "PlayerActivity onSaveInstanceState");
		// A position is saved only when a player exists.
		if (playerCore != null && playerCore.hasPlayer()) {
			outState.putInt("position", playerCore.getPosition());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utility.LogD("Trace", "PlayerActivity onStart");
		if (playerCore != null) {
			// The player starts when none exists yet, or when the controller is fullscreen;
			// otherwise restartForOldSdk runs.
			if (!playerCore.hasPlayer() || (playerController != null && playerController.isFullscreen())) {
				if (playerCore != null) {
					playerCore.startPlayer();
					Utility.LogD("Trace", "PlayerActivity onStart1");
				}
			} else {
				playerCore.restartForOldSdk();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Utility.LogD("Trace", "PlayerActivity onStop");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Utility.LogD("Trace", "PlayerActivity onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		// Each time the window regains focus, playback is paused.
		if (hasFocus && playerCore != null) {
			playerCore.pausePlayback();
		}
	}
}
