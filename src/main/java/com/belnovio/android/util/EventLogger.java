/*
 * Forwards analytics calls to the imported a_2 class, one a_2 call per method, and does nothing
 * while Utility.DEBUG is set. initAnalytics, onResume, onPause and flush pass only the Context;
 * the logEvent overloads also pass the event key and, optionally, a label, a duration or a
 * parameter map.
 */
package com.belnovio.android.util;

import android.content.Context;

import com.umeng.a.a_2;

import java.util.HashMap;
import java.util.Map;

public final class EventLogger {
	public static void initAnalytics(Context context) {
		if(!Utility.DEBUG) {
			a_2.c(context);
		}		
	}
	
	public static void logEvent(Context context, String keyPoint) {
		if(!Utility.DEBUG) {
			a_2.b(context, keyPoint);
		}		
	}
	
	public static void logEvent(Context context, String keyPoint, long millisecond) {
		if(!Utility.DEBUG) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The duration is sent as a decimal string under the key "__ct__", and it is the only
			// entry in the map.
			params.put("__ct__", String.valueOf(millisecond));
			a_2.a(context, keyPoint, params);
		}		
	}
	
	public static void logEvent(Context context, String keyPoint, String label) {
		if(!Utility.DEBUG) {
			a_2.a(context, keyPoint, label);
		}		
	}
	
	public static void logEvent(Context context, String keyPoint, Map params) {
		if(!Utility.DEBUG) {
			a_2.a(context, keyPoint, params);
		}		
	}
	
	public static void onPause(Context context) {
		if(!Utility.DEBUG) {
			a_2.b(context);
		}		
	}
	
	public static void onResume(Context context) {
		if(!Utility.DEBUG) {
			a_2.a(context);
		}		
	}
	
	public static void flush(Context context) {
		if(!Utility.DEBUG) {
			a_2.d(context);
		}
	}
}
