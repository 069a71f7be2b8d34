/*
 * Stores and serves the app's string settings, and hands out its storage folders and identity
 * values. Reads go through getConfigs, which loads the whole Config table into _configs once.
 * Until the provider can open a database, getConfigs returns _pending instead, so setConfig stores
 * values there, and the first successful load writes them into the table, where they override
 * stored rows. All config access synchronizes on the class, so loading, writing and reading never
 * interleave. The folder getters create their folder on demand and return "" before an application
 * context exists, and the id getters cache their answer or store it as a setting.
 */
package com.belnovio.android.common;

import android.content.Context;
import android.provider.Settings;

import com.belnovio.android.util.BaseDatabase;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's settings and folders. Settings are name/value strings kept in the Config(Name, Value)
 * table of the database BaseContentProvider.Default hands out, and read from a copy in memory
 * loaded on first use. Settings set before that database can be opened stay in memory and are
 * written to it once it can.
 */
public class BaseSetting {
	/**
	 * Null until the table has been read once; from then on every read is served from this map,
	 * and this class never queries the table again.
	 */
	private static HashMap<String, String> _configs = null;
	/**
	 * Holds values set before the first successful load; getConfigs returns this very map in that
	 * state, which is how setConfig tells the two states apart.
	 */
	private static final HashMap<String, String> _pending = new HashMap<String, String>();
	/**
	 * Cached after the first lookup for the life of the process.
	 */
	private static String _deviceID = null;
	/**
	 * Null until the build type is read while a context is present; see getBuildType.
	 */
	private static BuildType _buildType = null;

	private static BaseDatabase openDB() {
		return BaseContentProvider.Default != null ? BaseContentProvider.Default.getDB() : null;
	}

	/**
	 * The loaded settings, or the in-memory ones while the database cannot be read.
	 */
	private static synchronized HashMap<String, String> getConfigs() {
		if (_configs != null)
			return _configs;
		BaseDatabase db = openDB();
		// Each call tries to open the database again, so the load happens on the first call after
		// the provider can supply one.
		if (db == null)
			return _pending;
		ArrayList rows = db.query("select Name, Value from Config", null);
		// A failed query stays in in-memory mode, and the next call tries the load again.
		if (rows == null) {
			db.close();
			return _pending;
		}
		HashMap<String, String> configs = new HashMap<String, String>();
		for (Object row : rows) {
			configs.put((String) ((HashMap) row).get("Name"), (String) ((HashMap) row).get("Value"));
		}
		// Pending values are flushed into the table, updating rows that exist and inserting the
		// others, and they replace what was loaded; e.g. a stored "a"="1" and a pending "a"="2"
		// leave "2" in both the table and memory.
		for (Map.Entry<String, String> entry : _pending.entrySet()) {
			writeConfig(db, configs.containsKey(entry.getKey()), entry.getKey(), entry.getValue());
			configs.put(entry.getKey(), entry.getValue());
		}
		_pending.clear();
		db.close();
		_configs = configs;
		return _configs;
	}

	/**
	 * The caller must say whether the row exists, because Config is written with separate update
	 * and insert statements.
	 */
	private static void writeConfig(BaseDatabase db, boolean exists, String name, String value) {
		if (exists)
			db.execute("update Config set Value=? where Name=?", new Object[] { value, name });
		else
			db.execute("insert into Config (Name, Value) values (?, ?)", new Object[] { name, value });
	}

	public static synchronized void setConfig(String name, String value) {
		HashMap<String, String> configs = getConfigs();
		// This is an identity comparison: a result equal to _pending means the table is not loaded
		// yet, so the value stays in memory and is flushed by the later load.
		if (configs != _pending) {
			BaseDatabase db = openDB();
			// If the database cannot be opened here after a load, the value still goes into memory
			// but not into the table.
			if (db != null) {
				writeConfig(db, configs.containsKey(name), name, value);
				db.close();
			}
		}
		configs.put(name, value);
	}

	/**
	 * Null when the setting was never set.
	 */
	public static String getConfig(String name) {
		return getConfig(name, null);
	}

	public static synchronized String getConfig(String name, String defaultValue) {
		String value = getConfigs().get(name);
		return value != null ? value : defaultValue;
	}

	/**
	 * A missing, empty or non-numeric value gives the default.
	 */
	public static int getConfigInt(String name, int defaultValue) {
		// Example: " 42 " parses to 42 after trimming; "4x" gives defaultValue.
		String value = getConfig(name);
		if (Utility.stringIsEmpty(value))
			return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "true" or "1" is true, "false" or "0" false (ignoring case); anything else gives the default.
	 */
	public static boolean getConfigBoolean(String name, boolean defaultValue) {
		String value = getConfig(name);
		if (value == null)
			return defaultValue;
		// Example: " True " gives true, while "yes" gives the default.
		value = value.trim();
		if (value.equalsIgnoreCase("true") || value.equals("1"))
			return true;
		if (value.equalsIgnoreCase("false") || value.equals("0"))
			return false;
		return defaultValue;
	}

	public static Boolean getConfigBoolean(String name) {
		// A missing or unrecognised value gives Boolean.FALSE.
		return Boolean.valueOf(getConfigBoolean(name, false));
	}

	/**
	 * Creates the folder if needed; "" without an application context.
	 */
	private static String getFolder(File parent, String name) {
		if (parent == null)
			return "";
		// A null name means the parent folder itself; e.g. getAppDataPath gives the path of "data"
		// under the files folder.
		File dir = name == null ? parent : new File(parent, name);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static File getFilesDir() {
		Context context = Utility.getContext();
		return context != null ? context.getFilesDir() : null;
	}

	/** The app's private files folder. */
	public static String getAppFilePath() {
		return getFolder(getFilesDir(), null);
	}

	/** Downloaded data: index, live lists, libraries and plugins. */
	public static String getAppDataPath() {
		return getFolder(getFilesDir(), "data");
	}

	/** Log, stat and crash files waiting for upload. */
	public static String getAppLogPath() {
		return getFolder(getFilesDir(), "log");
	}

	/** Bundled plugins and their native libraries. */
	public static String getPluginPath() {
		return getFolder(getFilesDir(), "plugin");
	}

	/** Scratch files of the player. */
	public static String getTempPath() {
		return getFolder(getFilesDir(), "temp");
	}

	/** Cached web data and images; the user may clear it all. */
	public static String getCachePath() {
		Context context = Utility.getContext();
		return getFolder(context != null ? context.getCacheDir() : null, null);
	}

	/**
	 * Read from the manifest meta-data "BUILD_TYPE" (a BuildType name); Official when missing.
	 */
	public static synchronized BuildType getBuildType() {
		if (_buildType == null) {
			BuildType buildType = BuildType.Official;
			Context context = Utility.getContext();
			String name = context != null ? Utility.getAppMetedata(context, "BUILD_TYPE") : null;
			if (!Utility.stringIsEmpty(name)) {
				try {
					// An unknown name leaves the build type at Official.
					buildType = BuildType.valueOf(name);
				} catch (IllegalArgumentException e) {
				}
			}
			// Without a context the answer is returned but not cached, so a later call that has a
			// context reads the manifest again.
			if (context == null)
				return buildType;
			_buildType = buildType;
		}
		return _buildType;
	}

	/**
	 * The market the build was made for, from the manifest meta-data "UMENG_CHANNEL", e.g.
	 * "Market_Alibaba"; "" when missing.
	 */
	public static String getMarketChannel() {
		Context context = Utility.getContext();
		String channel = context != null ? Utility.getAppMetedata(context, "UMENG_CHANNEL") : null;
		return channel != null ? channel : "";
	}

	public static String getPackageName() {
		Context context = Utility.getContext();
		return context != null ? context.getPackageName() : null;
	}

	/**
	 * A random id made on first use and kept in the settings.
	 */
	public static synchronized String getMyUUID() {
		// Kept under config_uuid, so it survives restarts once written to the table; before the
		// database opens it lives only in memory until the first load flushes it.
		String uuid = getConfig("config_uuid");
		if (Utility.stringIsEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			setConfig("config_uuid", uuid);
		}
		return uuid;
	}

	/**
	 * The device's ANDROID_ID, or this install's UUID where the device has none.
	 */
	public static synchronized String getDeviceID() {
		if (_deviceID == null) {
			Context context = Utility.getContext();
			String id = context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
			// Computed once per process; an empty or missing ANDROID_ID falls back to getMyUUID.
			_deviceID = Utility.stringIsEmpty(id) ? getMyUUID() : id;
		}
		return _deviceID;
	}

	/**
	 * The user the device syncs channels as: the setting "config_userid", else the device id.
	 */
	public static String getUserID() {
		// getDeviceID is evaluated before the lookup, even when config_userid is set.
		return getConfig("config_userid", getDeviceID());
	}

	/**
	 * The app argument sent with every request: the app type's name.
	 */
	public static String getAppArg() {
		return Utility.getAppType().name();
	}

	/**
	 * In-app upgrades, on unless the setting "upgrade_enable" turns them off.
	 */
	public static boolean isUpgradeEnabled() {
		return getConfigBoolean("upgrade_enable", true);
	}
}
