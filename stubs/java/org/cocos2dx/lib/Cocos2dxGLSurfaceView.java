/*
 * Returns nativeKeyDown's result, which is false here, for BACK and MENU, whereas cocos2d-x queues
 * those keys to the renderer and always returns true.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * Stand-in for cocos2d-x 2.x's org.cocos2dx.lib.Cocos2dxGLSurfaceView, the GLSurfaceView the
 * cocos2d-x engine renders into. Here it is a plain focusable View that draws nothing (the engine
 * stand-in draws nothing either). It keeps only what the app's Cocos2dView and
 * Cocos2dRootActivity call or override: the constructor, setEGLConfigChooser, onKeyDown and
 * nativeKeyDown.
 */
public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * GLSurfaceView's EGL configuration; there is no EGL here, so it is ignored.
	 */
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
			int depthSize, int stencilSize) {
	}

	/**
	 * As in cocos2d-x, BACK and MENU go to the engine's key handler; other keys to the View.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) {
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			return this.nativeKeyDown(pKeyCode);
		default:
			return super.onKeyDown(pKeyCode, pKeyEvent);
		}
	}

	/**
	 * The engine's key entry (Cocos2dxRenderer.nativeKeyDown in cocos2d-x). The app's Cocos2dView
	 * overrides it with its own native method; on this class alone no engine takes the key.
	 */
	public boolean nativeKeyDown(int keyCode) {
		return false;
	}
}
