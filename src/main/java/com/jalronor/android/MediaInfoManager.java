/*
 * Controls the one shared thread that runs MediaInfoTask, and starts one-off threads for favorite
 * sync and cache cleanup. The thread and task fields are static, so every manager instance drives
 * the same worker. stopMediaInfoThread signals the worker through the task's stopRequested flag.
 * After a bounded wait it cancels the thread natively and drops the file it was on.
 */
package com.jalronor.android;

import android.app.Activity;

import com.belnovio.android.player.Anchor3JNILib;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.VideoFileDao;
import com.jalronor.android.media.VideoDataManager;

public final class MediaInfoManager {
	private static Thread mediaInfoThread;
	private static MediaInfoTask mediaInfoTask;
	private Activity activity;

	public MediaInfoManager(Activity activity) {
		this.activity = activity;
	}

	public final void detachActivity() {
		this.activity = null;
	}

	public static void stopMediaInfoThread() {
		if (mediaInfoThread != null && mediaInfoThread.isAlive()) {
			int i;
			mediaInfoTask.stopRequested = true;
			// Waits in 100 ms steps, at most 50 sleeps (about 5 seconds), for the thread to end; a
			// final i of 0 or less is treated as a timeout.
			int i2 = 50;
			while (true) {
				if (!mediaInfoThread.isAlive()) {
					i = i2;
					break;
				}
				int i3 = i2 - 1;
				if (i2 <= 0) {
					i = i3;
					break;
				}
				try {
					Thread.sleep(100);
					i2 = i3;
				} catch (InterruptedException e) {
					e.printStackTrace();
					i2 = i3;
				}
			}
			if (i <= 0) {
				// On timeout, the current position is saved to config and that file's record is
				// removed through VideoFileDao.removeFile before the native cancel.
				int i4 = mediaInfoTask.currentStartId;
				ApiUrls.setConfig("config_mediainfo_startid", String.valueOf(i4));
				VideoFileDao.removeFile(i4);
				i4 = mediaInfoTask.threadHandle;
				if (i4 > 0) {
					Anchor3JNILib.getInstance().nativeCancelThread(i4);
				}
				// Clearing the thread lets startMediaInfoThread create a fresh one; -1 makes the
				// task reload its start id from config when it runs.
				mediaInfoThread = null;
				mediaInfoTask.currentStartId = -1;
			}
		}
	}

	public final void setDataManager(VideoDataManager manager) {
		if (manager != null) {
			new Thread(new FavoriteSyncTask(this, manager)).start();
		}
	}

	public final void startMediaInfoThread() {
		// No work starts while a PlayerActivity exists and is not finishing.
		PlayerActivity playerActivity = PlayerActivity.getInstance();
		if (playerActivity != null && !playerActivity.isFinishing()) {
			return;
		}
		if (mediaInfoTask == null) {
			mediaInfoTask = new MediaInfoTask(this);
		}
		// A Thread that has ended cannot be started again, so a dead one is replaced; the same
		// task object is reused.
		if (mediaInfoThread == null || (mediaInfoThread != null && !mediaInfoThread.isAlive())) {
			mediaInfoThread = new Thread(mediaInfoTask);
		}
		// Clears any stop request left by stopMediaInfoThread before the thread starts.
		mediaInfoTask.stopRequested = false;
		if (!mediaInfoThread.isAlive()) {
			mediaInfoThread.start();
		}
	}

	public final void onRootReady() {
		new Thread(new CacheCleanupTask(this)).start();
	}
}
