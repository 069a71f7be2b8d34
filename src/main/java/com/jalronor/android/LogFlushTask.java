/*
 * Writes one level's batch of buffered lines in the background, with uploading allowed if the file
 * rotates.
 */
package com.jalronor.android;

final class LogFlushTask implements Runnable {
	final LogLevel level;

	LogFlushTask(LogLevel logLevel) {
		this.level = logLevel;
	}

	public final void run() {
		MoliLogHelper.flushLevel(this.level, true);
	}
}
