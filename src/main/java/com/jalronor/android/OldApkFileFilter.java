package com.jalronor.android;

import java.io.File;
import java.io.FileFilter;

final class OldApkFileFilter implements FileFilter {
	final String keptApk;

	OldApkFileFilter(String keptApk) {
		this.keptApk = keptApk;
	}

	@Override
	public boolean accept(File pathname) {
		// A file passes only if it ends in .apk or .apk.tmp, is not the kept package (paths
		// compared ignoring case), and was modified more than 24 × 60 × 60 × 1000 = 86,400,000 ms
		// ago; a 25-hour-old file qualifies, a 23-hour-old one does not.
		if(pathname.isFile() && (pathname.getName().endsWith(".apk") || pathname.getName().endsWith(".apk.tmp")) &&
				!pathname.getAbsolutePath().equalsIgnoreCase(keptApk) &&
				System.currentTimeMillis() - pathname.lastModified() > 24 * 60 * 60 * 1000) return true;
		return false;
	}
}
