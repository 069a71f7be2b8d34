/*
 * Reads and writes single string values in a named SharedPreferences file; a null Context yields
 * an empty string on read and skips the write.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {
	public static String getPreference(Context context, String prefFile, String key){
		if(context == null)
			return "";
		// Mode 0 is Context.MODE_PRIVATE; a missing key also returns an empty string.
		SharedPreferences settings = context.getSharedPreferences(prefFile, 0);
		return settings.getString(key, "");
	}
	
	public static void setPreference(Context context, String prefFile, String key, String value){
		if(context != null){
			SharedPreferences settings = context.getSharedPreferences(prefFile, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
		    editor.commit();
		}	
	}
}
