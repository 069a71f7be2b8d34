/*
 * Cleanup filter that accepts .apk and .apk.tmp files other than the excluded path (compared
 * case-insensitively) and last modified more than 86400000 ms, one day, ago.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FileFilter;

final class StaleApkFilter implements FileFilter {
	final String excludedPath;

	StaleApkFilter(String paramString) {
		this.excludedPath = paramString;
	}

	public final boolean accept(File paramFile) {
		return (paramFile.isFile())
				&& ((paramFile.getName().endsWith(".apk")) || (paramFile
						.getName().endsWith(".apk.tmp")))
				&& (!paramFile.getAbsolutePath().equalsIgnoreCase(
						this.excludedPath))
				&& (System.currentTimeMillis() - paramFile.lastModified() > 86400000L);
	}
}
