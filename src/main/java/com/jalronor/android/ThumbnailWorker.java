/*
 * Probes one media source on its own thread for MediaInfoTask, which polls finished and then reads
 * result. The native thread handle lets the caller cancel a probe that runs too long. With no
 * outputPath it builds MediaInfo with the app files directory; otherwise it uses the given path.
 */
package com.jalronor.android;

import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.MediaInfo;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

final class ThumbnailWorker implements Runnable {
	public boolean finished;
	public String outputPath;
	public MediaInfo result;
	public String sourceUri;
	public int threadHandle;
	final MediaInfoTask owner;

	private ThumbnailWorker(MediaInfoTask mediaInfoTask) {
		this.owner = mediaInfoTask;
		this.threadHandle = 0;
	}

	ThumbnailWorker(MediaInfoTask mediaInfoTask, byte b) {
		this(mediaInfoTask);
	}

	public final void run() {
		this.finished = false;
		this.threadHandle = Anchor3JNILib.getInstance().nativeGetCurrentThreadHandle();
		Anchor3JNILib.getInstance().nativeEnableThreadCancel();
		MediaInfo mediaInfo;
		if (Utility.stringIsEmpty(this.outputPath)) {
			mediaInfo = new MediaInfo(this.sourceUri, ApiUrls.getFilesDirPath());
		} else {
			mediaInfo = new MediaInfo(this.sourceUri, this.outputPath, (byte) 0);
		}
		mediaInfo.loadMediaInfo();
		this.result = mediaInfo;
		// finished turns true only after result is set; a probe cancelled natively leaves finished
		// false and result null.
		this.finished = true;
	}
}
