/*
 * Parses a query string into a LinkedHashMap of decoded names and values. Pairs are split at '&',
 * each pair at its first '=', and both sides go through URLDecoder with the given charset.
 */
package com.belnovio.android.util;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlParams {
	public static Map parseQuery(String parameters, String charset) {
		Map result = new LinkedHashMap();
		if(Utility.stringIsEmpty(parameters)) return result;
		String[] params = parameters.split("&");
		int equalIndex = 0;
		for(String param : params) {
			// A pair without '=' makes substring(0, -1) throw; the exception is printed and that
			// pair is skipped, as is any pair when the charset is unsupported.
			equalIndex = param.indexOf("=");
			try {
				// "a=1&b=x%20y&a=2" gives {a=2, b=x y}: a repeated name keeps its first position
				// but takes the last value.
				result.put(URLDecoder.decode(param.substring(0, equalIndex), charset), URLDecoder.decode(param.substring(equalIndex+1), charset));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static Map parseUrlQuery(URL url, String charset) {
		Map result = new LinkedHashMap();
		// With no query, getQuery() returns null and the empty map is returned.
		if(url.getQuery() == null) return result;
		String[] params = url.getQuery().split("&");
		int equalIndex = 0;
		for(String param : params) {
			// Pairs are handled as in parseQuery, and a null url throws NullPointerException at
			// the getQuery call.
			equalIndex = param.indexOf("=");
			try {
				result.put(URLDecoder.decode(param.substring(0, equalIndex), charset), URLDecoder.decode(param.substring(equalIndex+1), charset));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
