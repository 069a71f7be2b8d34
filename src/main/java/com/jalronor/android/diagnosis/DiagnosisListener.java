/*
 * Receives the string resource ids of each test's title and subtitle, progress log lines, and the
 * final pass/fail map.
 */
package com.jalronor.android.diagnosis;

import android.util.SparseBooleanArray;

public interface DiagnosisListener {
	public void onTitle(int item);
	public void onSubtitle(int item);
	public void onResults(SparseBooleanArray results);
	public void onLog(String log);
}
