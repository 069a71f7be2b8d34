/*
 * Stand-in for the UMeng analytics SDK class com.umeng.a.a_2 (the obfuscated name the app's
 * EventLogger, RefreshThread and DataReadyResultTask call). It keeps only the members the app calls
 * and sends nothing anywhere: each call is written to the Android log under the tag "UMengStandIn",
 * so a run shows what the app reported.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class a_2 {
	private static final String TAG = "UMengStandIn";

	private static void event(String line) {
		Log.i(TAG, line);
	}

	/** SDK start-up (initAnalytics). */
	public static void c(Context context) {
		Log.i(TAG, "init");
	}

	/** An event by key. */
	public static void b(Context context, String key) {
		event("event " + key);
	}

	/** An event by key with one label. */
	public static void a(Context context, String key, String label) {
		event("event " + key + " label=" + label);
	}

	/** An event by key with parameters. */
	public static void a(Context context, String key, Map params) {
		event("event " + key + " params=" + params);
	}

	/** An error report (DataReadyResultTask sends a failed data load with its cached reply). */
	public static void a(Context context, String report) {
		event("error " + report);
	}

	/** Session pause. */
	public static void b(Context context) {
		Log.i(TAG, "pause " + (context == null ? "" : context.getClass().getSimpleName()));
	}

	/** Session resume. */
	public static void a(Context context) {
		Log.i(TAG, "resume " + (context == null ? "" : context.getClass().getSimpleName()));
	}

	/** Writes out what is still held, before the process ends. */
	public static void d(Context context) {
		Log.i(TAG, "flush");
	}
}
