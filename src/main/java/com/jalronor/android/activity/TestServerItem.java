/*
 * One API request under test and its outcome. Title and URL are set at construction, and the
 * result fields are public for other code to fill. toString turns the outcome into the localized
 * text shown in the result row.
 */
package com.jalronor.android.activity;

import android.content.Context;
import android.text.TextUtils;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class TestServerItem {
	public String title;
	public String url;
	/**
	 * Gate for toString: while it is false, the row shows no result text.
	 */
	public boolean resultReady;
	/**
	 * 1-based position in the request list, set by TestServerLoadTask.
	 */
	public int index;
	public String requestTime;
	public String jsonHandleTime;
	public String requestResult;
	public String sourceInfo;
	/**
	 * toString casts its values to ArrayList<String>, looked up by two fixed keys.
	 */
	public ConcurrentHashMap errorInfoMap;
	public String extraInfo;
	
	public TestServerItem(String title, String url) {
		super();
		this.title = title;
		this.url = url;
	}

	@Override
	public final String toString() {
		// Both early returns give an empty string, so the row stays blank until a result exists
		// and a context is available.
		if (!resultReady) {
			return "";
		}
		Context context = Utility.getContext();
		if (context == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// A non-empty sourceInfo replaces the whole success report: only that label and value are
		// shown.
		if (!TextUtils.isEmpty(sourceInfo)) {
			builder.append(context.getString(R.string.testinterface_interfacename_webvideoitemsourceinfo)).append(sourceInfo);
		} else {
			builder.append(context.getString(R.string.testinterface_requestsuccess));
			// Times get an ms suffix and a newline; a requestTime of "120" appends "120ms".
			builder.append(context.getString(R.string.testinterface_request_time)).append(requestTime).append("ms\n");
			if (!TextUtils.isEmpty(jsonHandleTime)) {
				builder.append(context.getString(R.string.testinterface_jsonhandle_time)).append(jsonHandleTime).append("ms\n");
			}
			if (requestResult != null) {
				builder.append(context.getString(R.string.testinterface_requestresult)).append(requestResult).append("\n");
			}
			// Inside a non-empty error map, a missing or empty parameter-error list adds the
			// missed-parameter message instead. Parser errors are listed after either branch.
			if ((errorInfoMap != null) && (errorInfoMap.size() > 0)) {
			    ArrayList<String> errorInfo = (ArrayList<String>) errorInfoMap.get("erroriffo_jsonparamerror");
			    if ((errorInfo != null) && (errorInfo.size() > 0)) {
					builder.append(context.getString(R.string.testinterface_jsonparamenterror));
					for (String str : errorInfo) {
						builder.append(context.getString(R.string.testinterface_jsonparament)).append(str).append("\n");
					}
			    } else {
			    	builder.append(context.getString(R.string.testinterface_json_missedneedparament));
			    }
			    errorInfo = (ArrayList<String>) errorInfoMap.get("erroriffo_jsonparsererror");
			    if ((errorInfo != null) && (errorInfo.size() > 0)) {
			    	builder.append(context.getString(R.string.testinterface_json_parsererror));
			    	for (String str : errorInfo) {
			    		// Parser errors are appended bare, without the per-entry label used for
			    		// parameter errors.
			    		builder.append(str).append("\n");
			    	}
			    }
			}
		}
		return builder.toString();
	}
}
