/*
 * Runs runOnGLThread work on the UI thread after the current message, unlike cocos2d-x, where that
 * work runs on the GL renderer thread alongside UI code.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for cocos2d-x 2.x's org.cocos2dx.lib.Cocos2dxActivity, the Java side of the cocos2d-x
 * engine that is not shipped with this project. It keeps only what the app's Cocos2dRootActivity
 * calls or overrides: onCreate builds a plain view hierarchy (a FrameLayout holding the view from
 * onCreateView) and runOnGLThread queues work for the engine. There is no GL thread here: the
 * queued work runs on the main thread, in order, the next time the main looper runs.
 */
public class Cocos2dxActivity extends Activity {
	private final Handler mGLHandler = new Handler(Looper.getMainLooper());
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.mGLSurfaceView = this.onCreateView();
		framelayout.addView(this.mGLSurfaceView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(framelayout);
		// Key events reach the engine through the focused surface view.
		this.mGLSurfaceView.requestFocus();
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * In cocos2d-x this queues the runnable on the GL thread; here it is posted to the main looper.
	 * Once the activity is destroyed there is no GL thread: the runnable is dropped.
	 */
	public void runOnGLThread(final Runnable pRunnable) {
		if (!isDestroyed())
			this.mGLHandler.post(pRunnable);
	}

	@Override
	protected void onDestroy() {
		// The GL thread ends with the activity; work still queued for it never runs.
		this.mGLHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
