package com.belnovio.android.net.util;

import org.json.JSONTokener;

/**
 * Parses a JSON text whose top level is an object or an array.
 */
public class JsonParser {
	/**
	 * A JSONObject or JSONArray; null for empty, invalid or scalar text.
	 */
	public static Object parseJSONObject(String json) {
		if (json == null || json.trim().length() == 0)
			return null;
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray)
				return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
