/*
 * Buffers log lines per level in memory, appends them to one file per level in the app log folder,
 * rotates that file by size or age, and uploads rotated files and crash dumps. Lines move from
 * pendingLogs to flushingLogs under the class lock. A level with a batch in flushingLogs gets no
 * new batch until flushLevel writes it and removes the entry. Each level's current file name is
 * kept in config under "config_logfilename_" plus the level name, and an empty value makes the
 * next flush start a new file.
 */
package com.jalronor.android;

import android.util.SparseArray;

import com.belnovio.android.common.BuildType;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONStringer;

public final class MoliLogHelper {
	/**
	 * One character per level ordinal to record; the default is "345".
	 */
	private static final String enabledLevels;
	/**
	 * Batches handed to a writer, keyed by level ordinal; an entry being present marks a write in
	 * progress for that level.
	 */
	private static SparseArray flushingLogs = new SparseArray();
	/**
	 * Lines waiting to become the next batch, keyed by level ordinal.
	 */
	private static SparseArray pendingLogs = new SparseArray();
	private static final long maxFileKb;
	private static final long rotateIntervalSec;

	MoliLogHelper() {
	}

	static {
		// Read once when the class loads: the size limit in KB (default 50) and the maximum file
		// age in seconds (default -1).
		maxFileKb = (long) ApiUrls.getConfigInt("logfile_maxlength", 50);
		rotateIntervalSec = (long) ApiUrls.getConfigInt("logfile_interval", -1);
		enabledLevels = ApiUrls.getConfig("loglevel", "345");
	}

	public static void uploadLevelLogs() {
		int i = 0;
		while (i < enabledLevels.length()) {
			// Each character is parsed on its own, so only ordinals 0 to 9 can be named; values at
			// or past the number of levels are skipped.
			int parseInt = Utility.parseInt(enabledLevels.substring(i, i + 1));
			if (parseInt < LogLevel.values().length) {
				uploadLevelFiles(LogLevel.values()[parseInt]);
			}
			i++;
		}
	}

	/**
	 * Writes the level's batch from flushingLogs, then decides whether to rotate; z allows an
	 * upload right after a rotation. The entry is removed at the end even when the write fails,
	 * which lets the next batch through.
	 */
	static void flushLevel(LogLevel logLevel, boolean z) {
		int ordinal = logLevel.ordinal();
		boolean rotated = false;
		String configKey = "config_logfilename_" + logLevel.name();
		ArrayList list = (ArrayList) flushingLogs.get(ordinal);
		if (list != null && list.size() > 0) {
			File file;
			String appLogPath = ApiUrls.getAppLogPath();
			String config = ApiUrls.getConfig(configKey, "");
			boolean isNewFile = Utility.stringIsEmpty(config);
			// A new file is named level_currentTimeMillis and recorded in config before writing;
			// the age check later reads the timestamp back from after the last underscore.
			if (isNewFile) {
				config = logLevel.name() + "_" + System.currentTimeMillis();
				ApiUrls.setConfig(configKey, config);
				isNewFile = true;
			} else {
				isNewFile = false;
			}
			try {
				file = new File(Utility.combinePath(appLogPath, config));
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "utf-8"));
				// A new file starts with a header holding its own name, any stored IP info, and a
				// dashed separator line.
				if (isNewFile) {
					bufferedWriter.write(String.format("file=%s,", new Object[]{config}));
					String config2 = ApiUrls.getConfig("config_ipinfo");
					if (!Utility.stringIsEmpty(config2)) {
						bufferedWriter.write(config2);
					}
					bufferedWriter.newLine();
					bufferedWriter.write("---------------------------------------");
					bufferedWriter.newLine();
				}
				Iterator it = list.iterator();
				while (it.hasNext()) {
					bufferedWriter.write((String) it.next());
					bufferedWriter.newLine();
				}
				bufferedWriter.flush();
				bufferedWriter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!Utility.stringIsEmpty(config)) {
				file = new File(Utility.combinePath(appLogPath, config));
				if (file.exists()) {
					boolean rotate = false;
					// With the default of 50, a file larger than 51200 bytes rotates regardless of
					// its age.
					boolean sizeExceeded = file.length() > maxFileKb * 1024;
					long fileTimestamp = Utility.parseLong(config.substring(config.lastIndexOf("_") + 1));
					if (sizeExceeded) {
						rotate = true;
					} else {
						// Dev and Beta builds use -1, and the configured limit applies only to
						// other builds. Elapsed seconds is at least 0 unless the clock moved back,
						// so a limit of -1 rotates on every flush, giving one file per batch.
						long rotateInterval = (ApiUrls.getBuildType() == BuildType.Dev || ApiUrls.getBuildType() == BuildType.Beta) ? -1 : rotateIntervalSec;
						boolean timeExceeded = (System.currentTimeMillis() - fileTimestamp) / 1000 > rotateInterval;
						if (timeExceeded) {
							rotate = true;
						}
					}
					if (rotate) {
						// Rotation only clears the name stored in config; the file stays on disk
						// until it is uploaded, and the next flush starts a new one.
						ApiUrls.setConfig(configKey, "");
						rotated = true;
					}
				}
			}
			// The upload is skipped when flushAll passes false for z.
			if (rotated && z) {
				uploadLevelFiles(logLevel);
			}
		}
		flushingLogs.remove(ordinal);
	}

	public static void uploadLogFile(File file) {
		// Nothing is sent in DEBUG builds. The file's last-modified time goes into the URL as an
		// encoded yyyy-MM-dd HH:mm:ss string, and the file is deleted only after the upload
		// reports success; exceptions are swallowed, leaving the file for a later try.
		if (!Utility.DEBUG && file != null) {
			try {
				if (file.exists() && Utility.checkRealNetwork()) {
					Date date = new Date(file.lastModified());
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if (HttpRequest.uploadFile(file, ApiUrls.getLogUrl(file.getName()) + "&time=" + Utility.encode(simpleDateFormat.format(date)))) {
						file.delete();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static void log(String str) {
		LogLevel logLevel = LogLevel.info_level;
		LogCategory logCategory = LogCategory.common;
		logWithLevel(str, logLevel, logCategory);
	}

	/**
	 * Nothing is buffered in DEBUG builds. Since bufferSize is at least 1 after the add, each line
	 * starts a background LogFlushTask unless a batch for the level is already being written;
	 * lines arriving meanwhile wait in pendingLogs for the next trigger or for flushAll.
	 */
	private static synchronized void appendBuffer(String str, LogLevel logLevel) {
		synchronized (MoliLogHelper.class) {
			if (!Utility.DEBUG) {
				int ordinal = logLevel.ordinal();
				ArrayList list = (ArrayList) pendingLogs.get(ordinal);
				if (list == null) {
					list = new ArrayList();
					pendingLogs.put(ordinal, list);
				}
				list.add(str);
				ArrayList list2 = (ArrayList) flushingLogs.get(ordinal);
				int bufferSize = list.size();
				if (ApiUrls.getBuildType() != BuildType.Dev && ApiUrls.getBuildType() == BuildType.Beta) {
				}
				if (bufferSize >= 1 && list2 == null) {
					flushingLogs.put(ordinal, new ArrayList(list));
					list.clear();
					Utility.runInBackgroundAsync(new LogFlushTask(logLevel));
				}
			}
		}
	}

	public static void logWithLevel(String str, LogLevel logLevel, LogCategory logCategory) {
		if (!Utility.stringIsEmpty(str)) {
			// Each line becomes [date time category]message; a non-empty line goes to the debug
			// log, and to the buffer only if its level's ordinal digit appears in enabledLevels.
			String formatted = String.format("[%s %s]%s", new Object[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), logCategory.name(), str});
			Utility.LogD("MoliLog", formatted);
			if (enabledLevels.contains(String.valueOf(logLevel.ordinal()))) {
				appendBuffer(formatted, logLevel);
			}
		}
	}

	public static void logError(String str, LogCategory logCategory) {
		LogLevel logLevel = LogLevel.error_level;
		logWithLevel(str, logLevel, logCategory);
	}

	public static void logJson(Object[] objArr, Object[] objArr2, LogLevel logLevel, LogCategory logCategory) {
		// Keys and values must be arrays of equal length, paired by index; String.valueOf turns
		// each into a string, so null becomes "null".
		if (objArr != null && objArr2 != null && objArr.length == objArr2.length) {
			JSONStringer jSONStringer = new JSONStringer();
			try {
				JSONStringer object = jSONStringer.object();
				int i = 0;
				while (i < objArr.length) {
					object.key(String.valueOf(objArr[i])).value(String.valueOf(objArr2[i]));
					i++;
				}
				jSONStringer.endObject();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			logWithLevel(jSONStringer.toString(), logLevel, logCategory);
		}
	}

	public static void uploadCrashDumps() {
		// Each dump goes through uploadLogFile, which deletes it only after a successful send.
		if (Utility.checkRealNetwork()) {
			File file = new File(ApiUrls.getAppLogPath());
			if (file.exists()) {
				File[] listFiles = file.listFiles(new CrashDumpFilter());
				if (listFiles != null && listFiles.length > 0) {
					for (File uploadLogFile : listFiles) {
						uploadLogFile(uploadLogFile);
					}
				}
			}
		}
	}

	/**
	 * Uploads every file of this level except the one named in config, which is still being
	 * written to; each is deleted only after a successful upload.
	 */
	private static void uploadLevelFiles(LogLevel logLevel) {
		if (Utility.checkRealNetwork() && Utility.getCurrentContext() != null) {
			try {
				File file = new File(ApiUrls.getAppLogPath());
				if (file.exists()) {
					File[] listFiles = file.listFiles(new LevelFileFilter(logLevel));
					if (listFiles != null && listFiles.length > 0) {
						String config = ApiUrls.getConfig("config_logfilename_" + logLevel.name(), "");
						for (File file2 : listFiles) {
							if (!file2.getName().equalsIgnoreCase(config)) {
								String log2Url = ApiUrls.getLog2Url(file2.getName());
								if (HttpRequest.uploadFile(file2, log2Url)) {
									file2.delete();
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Drains each level's pending lines on the calling thread without uploading, skipping levels
	 * whose batch is already in flight.
	 */
	public static synchronized void flushAll() {
		synchronized (MoliLogHelper.class) {
			Utility.LogD("my", "MoliLogHelper flush");
			if (pendingLogs.size() > 0) {
				for (int i = 0; i < pendingLogs.size(); i++) {
					int keyAt = pendingLogs.keyAt(i);
					ArrayList list = (ArrayList) pendingLogs.get(keyAt);
					ArrayList list2 = (ArrayList) flushingLogs.get(keyAt);
					if (list != null && list.size() > 0 && list2 == null) {
						flushingLogs.put(keyAt, new ArrayList(list));
						list.clear();
						flushLevel(LogLevel.values()[keyAt], false);
					}
				}
			}
		}
	}
}
