/*
 * Selects subtitle files for one base name: Utility.isSubTitle must accept the extension, and the
 * lowercased name must start with the prefix and a dot.
 */
package com.belnovio.android.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class SubtitleNameFilter implements FilenameFilter {
	final String prefix;
	
	SubtitleNameFilter(String p) {
		prefix = p;
	}
	
	@Override
	public final boolean accept(File dir, String filename) {
		// With an accepted extension, prefix "clip" matches "Clip.en.srt" but not "clip2.srt",
		// because the dot must follow the prefix directly.
		return Utility.isSubTitle(Utility.getExtension(filename)) && filename.toLowerCase(Locale.getDefault()).startsWith(prefix + ".");
	}
}
