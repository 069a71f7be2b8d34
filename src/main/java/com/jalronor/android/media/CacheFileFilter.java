/*
 * Accepts visible non-directory files that VideoFileCache counts as video; with size checking on,
 * as the constructor sets it, a file must also exceed 0x19000 bytes (102,400).
 */
package com.jalronor.android.media;

import com.jalronor.android.db.VideoFileCache;

import java.io.File;
import java.io.FileFilter;

public final class CacheFileFilter
	implements FileFilter
{
	boolean useSizeCheck;

	public CacheFileFilter()
	{
		useSizeCheck = true;
	}

	@Override
	public final boolean accept(File file)
	{
        if (file.isHidden() || file.isDirectory())
            return false;

		// When useSizeCheck is false, the size limit is dropped and the extra true flag goes to
		// isVideoFile.
		if (useSizeCheck)
			return VideoFileCache.isVideoFile(file.getAbsolutePath()) && file.length() > 0x19000L;
		else
			return VideoFileCache.isVideoFile(file.getAbsolutePath(), true);
	}
}
