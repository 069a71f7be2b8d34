/*
 * Captures the callback component a caller supplies when the app starts, and starts it once when
 * the app hands back its result. The constructor parses the start extras; invokeCallback must be
 * called later with a live activity to launch the callback, after which the callback is forgotten.
 */
package com.belnovio.android.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Remembers which app started this one. A caller that wants an answer puts its callback activity
 * as a flattened component name ("package/class") under "callback" in the start intent's extras;
 * when this app closes, that activity is started with the bundle the app hands over (as this
 * app's CallbackActivity is started by the apps it invokes).
 */
public class AppInvoke {
	private ComponentName _callback = null;

	public AppInvoke(Activity activity) {
		// A null activity or a null intent leaves no callback.
		this(activity != null && activity.getIntent() != null ? activity.getIntent().getExtras() : null);
	}

	public AppInvoke(Bundle bundle) {
		if (bundle != null) {
			String callback = bundle.getString("callback");
			// unflattenFromString gives null for a string without a "/", which also leaves no
			// callback.
			if (callback != null && callback.length() > 0)
				_callback = ComponentName.unflattenFromString(callback);
		}
	}

	/**
	 * Does nothing when no caller asked for a callback. A callback that cannot be started is
	 * dropped.
	 */
	public void invokeCallback(Activity activity, Bundle bundle) {
		if (_callback == null || activity == null)
			return;
		try {
			Intent intent = new Intent();
			intent.setComponent(_callback);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (bundle != null)
				intent.putExtras(bundle);
			// Only exported activities are started; getActivityInfo throws for a component that is
			// not installed, and the catch absorbs that.
			if (activity.getPackageManager().getActivityInfo(_callback, 0).exported)
				activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even after a failure, so the callback runs at most once.
		_callback = null;
	}
}
