/*
 * Abstract bridge through which the library reaches resources the app owns. Shared code calls the
 * static Default instance, which stays null until the app assigns its subclass, so callers such as
 * BaseSetting.openDB check it for null before using any method below.
 */
package com.belnovio.android.common;

import android.content.Context;

import com.belnovio.android.net.share.SambaAuthorizeManager.SambaAuthorizeCallback;
import com.belnovio.android.util.BaseDatabase;

import java.io.InputStream;

/**
 * What the library needs from the app: its database, downloads, player libraries and dialogs.
 * The app sets its provider as Default when its first activity starts.
 */
public abstract class BaseContentProvider {
	/**
	 * A plain static field read without locking; null means the app has not installed its provider
	 * yet.
	 */
	public static BaseContentProvider Default = null;

	/**
	 * URL and folder of the download with this id, or null.
	 */
	public abstract String[] getDownloading(int id);

	public abstract String getFilePathById(int id);

	/**
	 * The app's settings database; a new instance the caller closes, or null when none can be
	 * opened yet.
	 */
	public abstract BaseDatabase getDB();

	/**
	 * Native handle of the player cache manager, 0 for none.
	 */
	public abstract int getCacheManager();

	public abstract InputStream getSmbConf();

	public abstract void loadPlayerLibrary();

	public abstract void showSambaAuthoDialog(Context context, String path, SambaAuthorizeCallback callback);

	public abstract void showSambaErrorDialog(Context context, int errorCode, Runnable retry);
}
