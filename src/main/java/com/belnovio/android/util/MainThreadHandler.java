/*
 * Handler whose messages and posts always run on the main thread, whichever thread constructs it.
 */
package com.belnovio.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main looper, whatever thread builds it; subclasses override
 * handleMessage.
 */
public class MainThreadHandler extends Handler {
	public MainThreadHandler() {
		super(Looper.getMainLooper());
	}
}
