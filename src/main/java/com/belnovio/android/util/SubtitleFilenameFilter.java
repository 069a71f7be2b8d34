/*
 * Accepts a file name when Utility.isSubTitle passes its extension and the lowercased name starts
 * with the prefix followed by a dot.
 */
package com.belnovio.android.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class SubtitleFilenameFilter implements FilenameFilter {
	final String prefix;
	
	SubtitleFilenameFilter(String p) {
		prefix = p;
	}
	@Override
	public final boolean accept(File dir, String filename) {
		// Only the file name is lowercased, so prefix "movie" matches "Movie.SRT", while a prefix
		// containing capitals matches nothing.
		return Utility.isSubTitle(Utility.getExtension(filename)) && filename.toLowerCase(Locale.getDefault()).startsWith(prefix + ".");
	}
}
