/*
 * Activities reach the one SoundManager through getSoundManager, which is set from onCreate on.
 * Low memory work goes to LowMemoryTask on the GL thread only when the current context is the
 * cocos root activity.
 */
package com.jalronor.android;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.Cocos2dRootActivity;

/**
 * The application: owns the key tone player and passes low memory on to the scene engine.
 */
public final class JalroNorApp extends Application {
	private SoundManager soundManager;

	@Override
	public void onCreate() {
		super.onCreate();
		soundManager = new SoundManager(this);
	}

	public final SoundManager getSoundManager() {
		return soundManager;
	}

	/**
	 * The engine's scenes live only under the cocos root activity, on its GL thread.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Context context = Utility.getCurrentContext();
		// Any other current context, null included, fails the instanceof test and skips the work.
		if (context instanceof Cocos2dRootActivity)
			((Cocos2dRootActivity) context).runOnGLThread(new LowMemoryTask(this));
	}

	/**
	 * Key tones through the system sound effects: the navigation sounds for the arrow keys, a
	 * click for the other keys. Off while the setting config_keytone is false.
	 */
	public static final class SoundManager {
		private final AudioManager audioManager;
		/**
		 * Starts on, so tones play until setKeyToneEnabled(false) is called.
		 */
		private boolean keyToneEnabled = true;

		SoundManager(Context context) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		public final void setKeyToneEnabled(boolean enabled) {
			keyToneEnabled = enabled;
		}

		public final void playKeyTone(int keyCode) {
			// getSystemService can return null, so a missing AudioManager silences tones instead
			// of throwing.
			if (!keyToneEnabled || audioManager == null)
				return;
			int effect;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				effect = AudioManager.FX_FOCUS_NAVIGATION_UP;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				effect = AudioManager.FX_FOCUS_NAVIGATION_DOWN;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				effect = AudioManager.FX_FOCUS_NAVIGATION_LEFT;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				effect = AudioManager.FX_FOCUS_NAVIGATION_RIGHT;
				break;
			// Every key that is not a D-pad arrow, OK and back included, gets the click.
			default:
				effect = AudioManager.FX_KEY_CLICK;
				break;
			}
			audioManager.playSoundEffect(effect);
		}
	}
}
