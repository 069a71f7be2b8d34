/*
 * Supplies the app-specific hooks of BaseContentProvider. initialize stores the application
 * context and app type, starts a RefreshThread unless one is still running, and queues
 * ProviderInitTask in the background. The lookups map a download id to its URL and folder, and a
 * priority number to a cached local file path. The constructor posts the "notify_context_empty"
 * event and then subscribes to it, and notify answers later posts by running
 * ContextEmptyCleanupTask.
 */
package com.jalronor.android;

import android.app.Service;
import android.content.Context;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.net.share.SambaAuthorizeManager.SambaAuthorizeCallback;
import com.belnovio.android.util.BaseDatabase;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.DatabaseHelper;
import com.jalronor.android.db.VideoFileCache;
import com.jalronor.android.media.DownloadTask;
import com.jalronor.android.media.LocalFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class AppContentProvider extends BaseContentProvider implements NotifyListener {
	/**
	 * Kept so that calling initialize again does not start a second refresh thread while the
	 * current one is still running.
	 */
	private RefreshThread initThread;

	public AppContentProvider() {
		this.initThread = null;
		// The post comes before this instance registers; after registering, later posts of the
		// event reach notify below.
		EventBus.getInstance().post("notify_context_empty", null, null);
		EventBus.getInstance().register("notify_context_empty", this);
	}

	public final void initialize(Context context) {
		// A Service context is passed to RefreshThread as its flag; a null context counts as not a
		// service.
		boolean isService = false;
		if (context != null && (context instanceof Service)) {
			isService = true;
		}
		// Only the first non-null context is stored, as its application context, so later calls
		// cannot replace it.
		if (Utility.getContext() == null && context != null) {
			Utility.setContext(context.getApplicationContext());
		}
		// The app type comes from the package name. Any name not listed falls back to JalroNor.
		if (Utility.getAppType() == AppType.Unknown) {
			String packageName = ApiUrls.getPackageName();
			if ("com.molibaby.android".equals(packageName)) {
				Utility.setAppType(AppType.JalroNorBaby);
			} else if ("com.molibabyhd.android".equals(packageName)) {
				Utility.setAppType(AppType.JalroNorBabyHD);
			} else if ("com.molitvhd.android".equals(packageName)) {
				Utility.setAppType(AppType.MoliTVHD);
			} else {
				Utility.setAppType(AppType.JalroNor);
			}
		}
		// Called only for its side effect; the returned instance is discarded.
		PlayerLauncher.getInstance();
		// A new thread starts when none exists, the old one has finished, or it is not running;
		// otherwise the running thread is left alone.
		if (this.initThread == null || this.initThread.isFinished() || !this.initThread.isRunning()) {
			this.initThread = new RefreshThread(isService);
			this.initThread.start();
		}
		Utility.runInBackground(new ProviderInitTask(this));
	}

	/**
	 * Returns {url, folder} for the download with id i, or null when no download has that id.
	 */
	public final String[] getDownloading(int i) {
		DownloadTask task = DownloadTask.findById(i);
		return task != null ? new String[]{task.url, DownloadTask.getFolder(i)} : null;
	}

	/**
	 * Matches i against each cached file's priority field, not a list index; the first match wins,
	 * and no match gives an empty string.
	 */
	public final String getFilePathById(int i) {
		String str = new String();
		ArrayList localFiles = VideoFileCache.getFiles();
		Iterator it = localFiles.iterator();
		while (it.hasNext()) {
			LocalFile localFile = (LocalFile) it.next();
			if (localFile.priority == i) {
				return localFile.path;
			}
		}
		return str;
	}

	public final BaseDatabase getDB() {
		return DatabaseHelper.openDefault();
	}

	public final int getCacheManager() {
		return 0;
	}

	public final InputStream getSmbConf() {
		return null;
	}

	public final void loadPlayerLibrary() {
		NativeLibManager.reloadLibrary("ffmpeg");
		NativeLibManager.reloadLibrary("anchor3jni");
		NativeLibManager.reloadLibrary("cocos2d");
	}

	public final void showSambaAuthoDialog(Context context, String str, SambaAuthorizeCallback sambaAuthorizeCallback) {
	}

	public final void showSambaErrorDialog(Context context, int i, Runnable runnable) {
	}

	public final void notify(String str, Object obj, Object obj2) {
		if (str.equals("notify_context_empty")) {
			Utility.runInBackground(new ContextEmptyCleanupTask(this));
		}
	}
}
