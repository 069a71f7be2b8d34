/*
 * HttpRequest drives it. Progress goes to NativeLibManager under the library's configKey, and
 * onCompleted and onError each end with one call to the ItemCallback.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.UpdateInfo;

import java.io.File;

/**
 * Download of one library zip. The zip is unpacked beside itself; when it holds a single file
 * whose MD5 matches, that file's path goes into UpdateInfo.error (read as "ready" by hasError).
 * The zip is always deleted and the callback always told.
 */
final class DownloadCallback extends HttpRequest.OnDownloadProgress {
	final UpdateInfo info;
	final String zipPath;
	final ItemCallback callback;

	DownloadCallback(UpdateInfo info, String zipPath, ItemCallback callback) {
		this.info = info;
		this.zipPath = zipPath;
		this.callback = callback;
	}

	@Override
	public final void onProgressChanged(int progress, float speed) {
		NativeLibManager.updateProgress(progress, speed, info.configKey);
	}

	@Override
	public final void onCompleted(long size) {
		// Cuts the extension, so /x/lib.zip unpacks into /x/lib. This assumes the path ends in
		// .zip.
		String folder = zipPath.substring(0, zipPath.length() - ".zip".length());
		if (size > 0 && Utility.unZipFile(zipPath, folder)) {
			File[] files = new File(folder).listFiles();
			if (files != null && files.length == 1 && files[0].isFile()
					&& info.md5.equalsIgnoreCase(MD5Util.getFileMD5Checksum(files[0])))
				info.error = files[0].getAbsolutePath();
		}
		// Without a verified file the unpacked folder is removed; with one it stays, since
		// info.error points inside it.
		if (!info.hasError())
			Utility.deleteFile(new File(folder));
		Utility.deleteFile(new File(zipPath));
		callback.onResult(info);
	}

	@Override
	public final void onError(Exception e) {
		Utility.deleteFile(new File(zipPath));
		callback.onResult(info);
	}
}
