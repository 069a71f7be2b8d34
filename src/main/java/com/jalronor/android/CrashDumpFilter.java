/*
 * Accepts directory entries whose names end in ".dmp", so MoliLogHelper.uploadCrashDumps picks
 * only crash dumps.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FilenameFilter;

final class CrashDumpFilter implements FilenameFilter {
	CrashDumpFilter() {
	}

	public final boolean accept(File file, String str) {
		return str.endsWith(".dmp");
	}
}
