/*
 * Cocos2d-x GL surface view that routes hardware keys. Menu, enter, back and D-pad center are
 * consumed on key-down and acted on at key-up. Every other key goes to native code on key-down.
 */
package com.jalronor.android.activity;

import android.content.Context;
import android.view.KeyEvent;

import com.belnovio.android.common.AppType;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.scene.IndexScene;
import com.jalronor.android.scene.LocalRecordVideoList;
import com.jalronor.android.scene.Scene;
import com.jalronor.android.scene.SceneManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class Cocos2dView extends Cocos2dxGLSurfaceView {
	public Cocos2dView(Context context) {
		super(context);
	}

	/**
	 * Implemented in native code; its boolean result becomes the handled flag for the keys passed
	 * down to it.
	 */
	public native boolean nativeKeyDown(int keyCode);

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Consuming these four keys on key-down keeps enter and center from reaching native code
		// twice, since onKeyUp forwards them itself.
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		default:
			return nativeKeyDown(pKeyCode);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return nativeKeyDown(keyCode);
		// On menu release, the play-history list gets the parent's default key-down handling. On
		// the index scene of a non-TV, non-baby app, a web-video action with id -93 is dispatched.
		// In every other case the key is just consumed.
		case KeyEvent.KEYCODE_MENU: {
			Scene scene = SceneManager.instance.getTopActiveScene();
			if (scene != null && scene instanceof LocalRecordVideoList
					&& ((LocalRecordVideoList) scene).isPlayHistory())
				return super.onKeyDown(keyCode, event);
			if (scene != null && scene instanceof IndexScene
					&& !Utility.isTV()
					&& Utility.getAppType() != AppType.JalroNorBaby
					&& Utility.getAppType() != AppType.JalroNorBabyHD)
				LinkRouter.dispatch(scene.getActivity(),
						new ActionItem(TopicCardType.WebVideo.ordinal(), Integer.valueOf(-93)));
			return true;
		}
		// Back is handed to the parent's key-down handler on release, not its key-up handler.
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
}
