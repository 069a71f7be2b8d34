/*
 * Only the file name is tested, so any name with the prefix passes whatever its folder.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FilenameFilter;

final class StatFileFilter implements FilenameFilter {
	StatFileFilter() {
	}

	/**
	 * Matches the "stat_" prefix that MoliStat gives its files.
	 */
	public final boolean accept(File file, String str) {
		return str.startsWith("stat_");
	}
}
