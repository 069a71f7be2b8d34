/*
 * Holds an action as a numeric type and a value, with an optional title, argument and root flag,
 * read from a Bundle, a URL query string or a JSON object. Every constructor first resets the
 * fields to type -1, null and false. The Bundle, query and JSON constructors then copy only the
 * keys that are present, so a missing key keeps its default. isValid rejects an item whose type
 * stayed negative or whose value stayed null. Exceptions while reading are printed and swallowed,
 * so fields set before the failure are kept.
 */
package com.jalronor.android.media;

import android.os.Bundle;

import com.belnovio.android.util.UrlParams;
import com.belnovio.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public final class ActionItem
{
	public int type;
	public Object value;
	public String title;
	public String arg;
	public boolean isRoot;

	public boolean isValid()
	{
		// -1 is the starting type in every constructor, so input with no usable "type" key fails
		// here.
		if (type < 0 || value == null)
			return false;
		return true;
	}

	public ActionItem(int t, Object v)
	{
		title = null;
		type = -1;
		value = null;
		arg = null;
		isRoot = false;
		
		type = t;
		value = v;
	}
	
	public ActionItem(Bundle bundle)
	{
		title = null;
		type = -1;
		value = null;
		arg = null;
		isRoot = false;
		
		if (bundle == null)
			return;
		try {
			if (bundle.containsKey("type")) {
				type = Utility.parseInt(bundle.get("type"));
			}
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("value")) {
				value = bundle.get("value");
			}
			if (bundle.containsKey("arg")) {
				arg = bundle.getString("arg");
			}
			if (bundle.containsKey("isRoot")) {
				// Only a parsed value of exactly 1 sets the flag, so "1" gives true and 0 or 2
				// give false; no other constructor reads isRoot.
				isRoot = (Utility.parseInt(bundle.get("isRoot")) == 1);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public ActionItem(String packedString)
	{
		title = null;
		type = -1;
		value = null;
		arg = null;
		isRoot = false;
		
		try {
			// The query is decoded as UTF-8, and a null map leaves every default; this path never
			// sets isRoot.
			Map map = UrlParams.parseQuery(packedString, "UTF-8");
			if (map == null)
				return;
			if (map.containsKey("type")) {
				type = Utility.parseInt(map.get("type"));
			}
			if (map.containsKey("title")) {
				title = (String)map.get("title");
			}
			if (map.containsKey("value")) {
				value = map.get("value");
			}
			if (map.containsKey("arg")) {
				arg = (String)map.get("arg");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ActionItem(JSONObject json)
	{
		title = null;
		type = -1;
		value = null;
		arg = null;
		isRoot = false;
		
		try {
			// A null json throws inside the try, which only prints it and leaves every default.
			if (json.has("title")) {
				title = json.getString("title");
			}
			if (json.has("type")) {
				type = Utility.parseInt(json.get("type"));
			}
			if (json.has("value")) {
				// A whole number is stored as the parsed int; any other value (a page, video or live
				// URL) is kept as its string, as the other constructors keep the raw object.
				String raw = json.getString("value");
				// For example "42" becomes the int 42 and "-3" becomes -3, while "4.5" or "12a"
				// stay strings.
				value = raw.matches("-?\\d+") ? Utility.parseInt(raw) : raw;
			}
			if (json.has("arg")) {
				arg = json.getString("arg");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
