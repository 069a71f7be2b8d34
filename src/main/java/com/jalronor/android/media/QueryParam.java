/*
 * Holds one named query parameter read from JSON and turns lists of parameters into URL query
 * strings. Each parameter becomes "&name=" followed by its value passed through Utility.encode,
 * and the pieces are appended in list order. sortByOrder can order a list by sortOrder before it
 * is joined.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryParam {
	public String value;
	public String name;
	public String displayName;
	public int index;
	public int sortOrder;
	public boolean enabled;
	
	public QueryParam() {
		
	}
	
	/**
	 * Only the display, pk and pn keys are read, and missing keys leave their fields null. A
	 * JSONException stops reading and leaves the remaining fields unset.
	 */
	public QueryParam(JSONObject json) {
		if(json == null || json.length() < 0)
			return;
		try {
			if(json.has("display"))
				this.displayName = json.getString("display");
			if(json.has("pk"))
				this.value = json.getString("pk");
			if(json.has("pn"))
				this.name = json.getString("pn");
		} catch (JSONException e) {}
	}
	
	public static void sortByOrder(ArrayList params) {
		Collections.sort(params, new QueryParamAscComparator());
	}
	
	public static String toQueryString(QueryParam param) {
		if(param == null) return "";
		// For example, name "page" and value "2" give "&page=" followed by Utility.encode("2").
		return String.format("&%s=%s", param.name, Utility.encode(param.value));
	}
	
	public static String joinQueryString(List params) {
		// Returns an empty string for a null or empty list. Every element must be a QueryParam, or
		// the cast below throws.
		if(params == null || params.size() == 0) return "";
		String queryString = "";
		StringBuilder sb = new StringBuilder();
		for(Iterator iter = params.iterator(); iter.hasNext(); ) {
			QueryParam p = (QueryParam)iter.next();
			sb.append(String.format("&%s=%s", p.name, Utility.encode(p.value)));
		}
		queryString = sb.toString();
		return queryString;
	}
}
