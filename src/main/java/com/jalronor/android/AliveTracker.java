/*
 * All state is static and lasts for the process, and reset clears it so the next creation reports
 * Launch again. The day string is compared with the one stored at the last Alive report, so a
 * report goes out at most once per day and only while foreground is set.
 */
package com.jalronor.android;

import android.app.Activity;

import com.belnovio.android.util.Utility;

/**
 * Launch and alive reports of the activities. The first activity created in a run saves the device
 * info and reports Launch; Alive is reported once a day while an activity is in front.
 */
public final class AliveTracker {
	private static boolean launchReported = false;
	private static boolean foreground = false;
	private static String aliveDay = null;

	public static void onCreated(Activity activity) {
		if (!launchReported) {
			launchReported = true;
			Utility.runInBackground(new InitRunnable());
			Utility.runInBackground(new LaunchReportTask());
		}
	}

	public static void onResumed(Activity activity) {
		foreground = true;
		scheduleTasks();
	}

	public static void onPaused(Activity activity) {
		foreground = false;
	}

	/**
	 * Called on resume and by the refresh loop when the day changes.
	 */
	public static void scheduleTasks() {
		String today = AppHelper.getTodayString();
		// A null aliveDay, at start or after reset, never equals today, so the first resume
		// reports.
		if (foreground && !today.equals(aliveDay)) {
			aliveDay = today;
			Utility.runInBackground(new AliveReportTask());
		}
	}

	/**
	 * After the last activity has gone, the next one counts as a new launch.
	 */
	public static void reset() {
		launchReported = false;
		foreground = false;
		aliveDay = null;
	}
}
