/*
 * Walks local video files one at a time, probing each with a ThumbnailWorker on its own thread to
 * read the duration, thumbnail and metadata. It then does the same for finished downloads whose
 * thumbnail or duration is missing. Progress is saved in config under "config_mediainfo_startid"
 * so a later run resumes from it, and the stopRequested flag set by MediaInfoManager ends both
 * passes between files. After each pass that found new data, it refreshes folders or posts
 * "notify_downloadvideosample_changed".
 */
package com.jalronor.android;

import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.MediaInfo;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.VideoFileCache;
import com.jalronor.android.db.VideoFileDao;
import com.jalronor.android.media.DownloadStatus;
import com.jalronor.android.media.DownloadTask;
import com.jalronor.android.media.LocalFile;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaInfoTask implements Runnable {
	/**
	 * Priority of the file being probed; -1 means the start id is reloaded from config when run
	 * begins.
	 */
	public int currentStartId;
	private boolean hasPendingChanges;
	final MediaInfoManager owner;
	public boolean stopRequested;
	/**
	 * Native handle of the thread running this task; MediaInfoManager passes it to
	 * nativeCancelThread after a stop timeout.
	 */
	public int threadHandle;

	public MediaInfoTask(MediaInfoManager mediaInfoManager) {
		this.owner = mediaInfoManager;
		this.currentStartId = -1;
		this.stopRequested = false;
		this.hasPendingChanges = false;
		this.threadHandle = 0;
	}

	public final void run() {
		// The handle is recorded and native cancellation enabled before any work, because the
		// handle is what nativeCancelThread receives.
		this.threadHandle = Anchor3JNILib.getInstance().nativeGetCurrentThreadHandle();
		Anchor3JNILib.getInstance().nativeEnableThreadCancel();
		if (currentStartId < 0) {
			currentStartId = ApiUrls.getConfigInt("config_mediainfo_startid", 0);
		}
		while (true) {
			long startTime = System.currentTimeMillis();
			if (this.stopRequested) {
				break;
			}
			LocalFile nextFile = VideoFileDao.findNextFile(this.currentStartId);
			if (nextFile == null) {
				break;
			}
			// Files with a priority of 0 or below neither move the position nor get saved to
			// config.
			if (nextFile.priority > 0) {
				this.currentStartId = nextFile.priority;
			}
			ThumbnailWorker worker = new ThumbnailWorker(this, (byte) 0);
			worker.sourceUri = nextFile.path;
			new Thread(worker).start();
			// Polls the worker every 100 ms, up to 50 times (about 5 seconds). On timeout, its
			// native thread is cancelled and a record is removed.
			int counter = 50;
			while (counter > 0 && !worker.finished) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				counter--;
			}
			if (!worker.finished) {
				int currentThreadHandle = worker.threadHandle;
				Anchor3JNILib.getInstance().nativeCancelThread(currentThreadHandle);
				VideoFileDao.removeFile(currentStartId);
			}
			if (this.stopRequested) {
				break;
			}
			MediaInfo mediaInfo = worker.result;
			// A result counts only if it has a thumbnail, metadata or a positive duration; empty
			// probes leave the cache untouched.
			if (mediaInfo != null && (mediaInfo.thumbPath != null || mediaInfo.metadata != null || mediaInfo.duration > 0)) {
				this.hasPendingChanges = true;
				VideoFileCache.updateMediaInfo(mediaInfo.filePath, mediaInfo.duration, mediaInfo.thumbPath, mediaInfo.metadata);
			}
			if (nextFile.priority > 0) {
				ApiUrls.setConfig("config_mediainfo_startid", String.valueOf(currentStartId));
			}
			long elapsed = System.currentTimeMillis() - startTime;
			Utility.LogD("media info thread:", "get thumbnail time length: " + elapsed);
			// Sleeps for about as long as the probe took, rounded up to 100 ms steps: a 250 ms
			// probe gives (250+99)/100 = 3 steps. The worker therefore takes roughly half the
			// time, and a stop request cuts the sleep short.
			long sleepChunks = (elapsed + 99) / 100;
			while (!this.stopRequested && sleepChunks > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sleepChunks--;
			}
		}
		// Folders are refreshed once per pass, and only when the pass ended without a stop
		// request.
		if (this.hasPendingChanges && !this.stopRequested) {
			VideoFileCache.refreshFolders();
			this.hasPendingChanges = false;
		}
		ArrayList downloadTasks = DownloadTask.loadAll();
		if (downloadTasks != null) {
			Iterator iterator = downloadTasks.iterator();
			while (iterator.hasNext()) {
				DownloadTask task = (DownloadTask) iterator.next();
				if (this.stopRequested) {
					break;
				}
				if (task.isDownloaded()) {
					String thumbnailPath = task.getThumbnailPath();
					// A downloaded task is probed when its thumbnail file is missing, or when its
					// status is DOWNLOADED while its duration is still 0.
					if (!Utility.isFileExists(thumbnailPath) || (task.duration == 0 && task.status == DownloadStatus.DOWNLOADED)) {
						long startTime2 = System.currentTimeMillis();
						ThumbnailWorker worker = new ThumbnailWorker(this, (byte) 0);
						worker.sourceUri = task.getM3u8Path();
						// With outputPath set, the worker uses the three-argument MediaInfo
						// constructor with the task's thumbnail path instead of the app files
						// directory.
						worker.outputPath = thumbnailPath;
						new Thread(worker).start();
						// Downloads get up to 500 polls of 100 ms (about 50 seconds) before a
						// native cancel; unlike the first pass, no record is removed on timeout.
						int counter = 500;
						while (counter > 0 && !worker.finished) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							counter--;
						}
						if (!worker.finished) {
							int currentThreadHandle = worker.threadHandle;
							Anchor3JNILib.getInstance().nativeCancelThread(currentThreadHandle);
						}
						if (this.stopRequested) {
							break;
						}
						MediaInfo mediaInfo = worker.result;
						if (mediaInfo != null && (mediaInfo.thumbPath != null || mediaInfo.metadata != null || mediaInfo.duration > 0)) {
							this.hasPendingChanges = true;
							if (mediaInfo.metadata != null) {
								task.mediaInfo = mediaInfo.metadata;
								Utility.LogD("Debug", "xmlInfo=" + mediaInfo.metadata);
							}
							if (mediaInfo.duration > 0) {
								task.duration = mediaInfo.duration;
							}
							// Only fields the probe supplied are replaced; the rest keep the
							// task's current values when written back.
							DownloadTask.updateMedia(task.id, task.mediaInfo, task.duration);
						}
						long elapsed = System.currentTimeMillis() - startTime2;
						Utility.LogD("media info thread:", "get thumbnail time length: " + elapsed);
						long sleepChunks = (elapsed + 99) / 100;
						while (!this.stopRequested && sleepChunks > 0) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							sleepChunks--;
						}
					}
				}
			}
		}
		if (this.hasPendingChanges && !this.stopRequested) {
			EventBus.getInstance().post("notify_downloadvideosample_changed", null, null);
			this.hasPendingChanges = false;
		}
	}
}
