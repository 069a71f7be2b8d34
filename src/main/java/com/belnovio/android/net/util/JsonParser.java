/*
 * A thin wrapper that hands parsing to Utility.parseJSONObject, giving the net code a local entry
 * point.
 */
package com.belnovio.android.net.util;

import com.belnovio.android.util.Utility;

/**
 * Parses a JSON text whose top level is an object or an array.
 */
public class JsonParser {
	/**
	 * A JSONObject or JSONArray; null for empty, invalid or scalar text.
	 */
	public static Object parseJSONObject(String json) {
		return Utility.parseJSONObject(json);
	}
}
