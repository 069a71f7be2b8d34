/*
 * Contract for reading conditions as a HashMap, setting or adding a QueryParam, and refreshing.
 */
package com.jalronor.android.view;

import com.jalronor.android.media.QueryParam;

import java.util.HashMap;

public interface FilterConditionCallback {
	HashMap getConditions();
	void setCondition(QueryParam queryParam);
	void addCondition(QueryParam queryParam);
	void refresh();
}
