/*
 * getInstance reaches the running service while it exists and returns null after onDestroy.
 * onCreate sets up the app provider first, because in a fresh process nothing else may have. The
 * service's own aliveDay keeps the ServiceAlive report to at most once per day for each instance.
 */
package com.jalronor.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;

/**
 * Keeps the refresh loop going without an activity. Started by the refresh loop and by the
 * repeating alarm (action "wakeup") that the root activity sets; reports ServiceResume on each
 * wake-up and ServiceAlive once a day from onTimer.
 */
public final class CommonService extends Service {
	private static CommonService instance = null;
	private String aliveDay = null;

	public static CommonService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Started by the alarm in a new process, the service sets the app up as an activity would.
		if (BaseContentProvider.Default == null)
			BaseContentProvider.Default = new AppContentProvider();
		((AppContentProvider) BaseContentProvider.Default).initialize(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "wakeup".equals(intent.getAction()))
			Utility.runInBackground(new ServiceResumeReporter(this));
		onTimer();
		// START_STICKY asks the system to restart the service after it is killed, possibly with a
		// null intent, which the action check allows for.
		return START_STICKY;
	}

	/**
	 * Called by the refresh loop on each pass.
	 */
	public final void onTimer() {
		String today = AppHelper.getTodayString();
		if (!today.equals(aliveDay)) {
			aliveDay = today;
			Utility.runInBackground(new ServiceAliveReporter());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
