/*
 * Manages the native "mlua" library, either a downloaded copy stored under the plugin folder or a
 * bundled default. sync starts a download when the config reports a newer version or when no
 * library file exists yet. onSyncCompleted unpacks the zip, checks the file against the MD5,
 * stages it as a ".new" file and records the version and MD5 in settings. On the next loadLib,
 * checkNewLib moves the staged file into place only if its MD5 matches the stored one, and then
 * the library is loaded.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.LibType;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.File;

import org.json.JSONObject;

public class LuaLibManager {
	
	public static final String NativeLibName = "mlua";
	/**
	 * loadLib uses the downloaded library only when the stored mlua_version is at least this
	 * value.
	 */
	public static final int kMinVerision = 201502050;
	
	public static String getDefaultLibName() {
		return "mlua_v7neon";
	}
	
	public static String getFullLibName() {
		// The name is "lib" + "mlua" + the platform suffix + ".so".
		return "lib" + NativeLibName + Utility.getLibSuffix() + ".so";
	}
	
	public static String getLibPath() {
		String folder = Utility.combinePath(BaseSetting.getPluginPath(), "lua");
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return Utility.combinePath(folder, getFullLibName());
	}
	
	public static String getNewLibPath() {
		String folder = Utility.combinePath(BaseSetting.getPluginPath(), "lua");
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}		
		return Utility.combinePath(folder, getFullLibName() + ".new");	
	}
	
	// replaces the library with a downloaded one if its checksum matches the stored one
	public static synchronized void checkNewLib() {
		String newLibFile = getNewLibPath();	
		if (Utility.isFileExists(newLibFile)) {
			String md5 = BaseSetting.getConfig("mlua_md5");
			// The staged file is deleted afterwards in either case, so a file with a mismatched
			// MD5 is thrown away rather than kept for another try.
			if(!Utility.stringIsEmpty(md5) && md5.equals(MD5Util.getFileMD5Checksum(new File(newLibFile)))) {
				Utility.RenameFile(newLibFile, getLibPath());
			}
			Utility.deleteFile(new File(newLibFile));
		}
	}
	
	static synchronized void onSyncCompleted(int newVersion, String md5, String path, long length) {
		if(length > 0 && Utility.isFileExists(path)) {
			// Each sync unzips into its own folder, named with the current time in milliseconds.
			String unZipFolder = Utility.combinePath(BaseSetting.getCachePath(), NativeLibName + "_" + String.valueOf(System.currentTimeMillis()));
			// The do/while(false) block lets an unzip failure break out straight to the cleanup.
			do {
				if(!Utility.unZipFile(path, unZipFolder)) {
					break;
				}
				File folder = new File(unZipFolder);
				String unzipFile = null;
				File[] files = folder.listFiles();
				// The archive is accepted only when it holds exactly one plain file.
				if(files.length == 1 && files[0].isFile()) {
					unzipFile = files[0].getAbsolutePath();
				}
				if(!Utility.stringIsEmpty(unzipFile) && md5.equals(MD5Util.getFileMD5Checksum(new File(unzipFile)))) {
					Utility.copyFile(unzipFile, getNewLibPath(), true);
					// Version and MD5 are saved only after the file is staged; they are what
					// checkNewLib and loadLib check later.
					BaseSetting.setConfig("mlua_version", String.valueOf(newVersion));
					BaseSetting.setConfig("mlua_md5", md5);
				}
			} while(false);
			Utility.deleteFile(new File(unZipFolder));
		}
		// The downloaded zip is always deleted, even when length is 0.
		Utility.deleteFile(new File(path));
	}
	
	public static int getCurrentVersion() {
		return BaseSetting.getConfigInt("mlua_version", 0);
	}
	
	public static void sync(JSONObject configJson) {
		JSONObject luaJson = JsonHelper.getJSONObject(configJson, NativeLibName);
		if(luaJson != null) {
			int current = getCurrentVersion();
			int newVersion = JsonHelper.getInt(luaJson, "version");
			String url = JsonHelper.getString(luaJson, "url");
			String md5 = JsonHelper.getString(luaJson, "md5");
			String path;
			// A download starts when the version is newer or the library file is missing, and only
			// if both url and md5 are present.
			if(newVersion > current || !Utility.isFileExists(getLibPath())) {
				if(!Utility.stringIsEmpty(url) && !Utility.stringIsEmpty(md5)) {
					String name = NativeLibName + "_" + String.valueOf(System.currentTimeMillis() + ".zip");
					path = Utility.combinePath(BaseSetting.getCachePath(), name);
					HttpRequest.downloadFile(url, path, false, new LuaLibSyncListener(newVersion, md5, path));
				}
			}
		}
	}
	
	public static boolean loadLib() {
		checkNewLib();
		String path = getLibPath();
		// The stored version is checked against kMinVerision; if either check fails, the bundled
		// library is used, but only when the lib type is Libv7aneon, and otherwise the method
		// returns false.
		if (Utility.isFileExists(path) && kMinVerision <= getCurrentVersion()) {
			System.load(path);
			return true;
		}
		if(Utility.getLibType() == LibType.Libv7aneon) {
			System.loadLibrary(getDefaultLibName());
			return true;
		}
		return false;
	}
}
