/*
 * Wraps org.json's opt methods with null checks, so callers can chain lookups through missing data
 * without tests of their own.
 */
package com.belnovio.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a null object or a missing or mistyped key gives null (0 for getInt).
 */
public final class JsonHelper {

	/**
	 * A JSONObject for JSON object text, else null.
	 */
	public static JSONObject parseJSONObject(String s) {
		Object o = Utility.parseJSONObject(s);
		// Array text such as "[1]" parses, but gives null here.
		return (o instanceof JSONObject) ? (JSONObject) o : null;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	/**
	 * Numbers and numeric text both count.
	 */
	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : Utility.parseInt(json.opt(key));
	}

	public static String getString(JSONObject json, String key) {
		// Without the isNull test, optString would return the text "null" for a JSON null; other
		// values come back as text, so 5 gives "5".
		if (json == null || !json.has(key) || json.isNull(key)) return null;
		return json.optString(key);
	}
}
