/*
 * Accepts file names that start with the level name and an underscore, the form
 * MoliLogHelper.flushLevel gives new log files.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FilenameFilter;

final class LevelFileFilter implements FilenameFilter {
	final LogLevel level;

	LevelFileFilter(LogLevel logLevel) {
		this.level = logLevel;
	}

	public final boolean accept(File file, String str) {
		return str.startsWith(this.level.name() + "_");
	}
}
