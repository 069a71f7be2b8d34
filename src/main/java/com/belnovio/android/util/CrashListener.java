package com.belnovio.android.util;

import android.view.View;

/**
 * The activity side of AppNotifier's crash handling.
 */
public interface CrashListener {
	/**
	 * Text of the toast shown when the app crashes.
	 */
	public String getToastString();

	/**
	 * Where reportException uploads the crash logs.
	 */
	public String getUploadLogUrl();

	/**
	 * Called with true and the stack trace when the app crashes, so the next start can report it.
	 */
	public void setException(boolean exception, String message);

	/**
	 * Asks whether to send the crash report: positive uploads the logs, negative drops them.
	 */
	public void showExceptionDialog(View.OnClickListener positive, View.OnClickListener negative);

	/**
	 * Last step of a crash before the previous handler ends the process; nothing by default.
	 */
	public default void terminateProcess() {
	}
}
