/*
 * Gathers usage statistics in memory and turns them into JSON files that are then uploaded. The
 * record methods check their arrays and hand the work to CountTask and DurationTask on a
 * background thread. Those tasks fill two static nested maps under lock. flush writes both maps as
 * one timestamped "stat_" file in the app log directory, clears them, and can then upload.
 * saveDeviceInfo writes a separate device snapshot file the same way. uploadLogs posts every file
 * matched by StatFileFilter and deletes those that upload. fileLock keeps file writes and uploads
 * from overlapping.
 */
package com.jalronor.android;

import android.os.Build;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.player.CpuInfo;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class MoliStat {
	/**
	 * Number of distinct event/key/value entries created since the last successful flush; only the
	 * tasks and flush change it, always under lock.
	 */
	static int newEntryCount = 0;
	/**
	 * event -> key -> value -> Integer count; read and written only while holding lock.
	 */
	static HashMap countMap = new HashMap();
	/**
	 * event -> key -> value -> Long summed duration, with the same locking rule as countMap.
	 */
	static HashMap durationMap = new HashMap();
    /**
     * Guards both maps and newEntryCount; the tasks and flush hold it so a flush never serializes
     * a half-updated map.
     */
    static Object lock = new Object();
    /**
     * Held around every stat file write and around the whole upload loop, so a file is never
     * uploaded while it is still being written.
     */
    private static Object fileLock = new Object();

    /**
     * Synchronized on the class, so two calls cannot write at once. Any exception while building
     * or saving the snapshot is discarded, and the upload still runs afterwards.
     */
    public static synchronized void saveDeviceInfo() {
        // Debug builds neither write nor upload anything here; the record methods below skip
        // recording in the same way.
        if (Utility.DEBUG)
            return;

        String logPath = ApiUrls.getAppLogPath();
        File f = new File(logPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        String filename = Utility.combinePath(logPath, "stat_" + String.valueOf(System.currentTimeMillis()));
        JSONObject log = new JSONObject();

        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new Date());

            log.put("time", date);
            log.put("version", AppHelper.getVersionLabel());
            log.put("uuid", ApiUrls.getMyUUID());
            log.put("os", Build.VERSION.RELEASE);
            log.put("device", "android");
            log.put("deviceid", ApiUrls.getDeviceID());
            log.put("userid", ApiUrls.getUserID());
            log.put("app", ApiUrls.getAppArg());
            log.put("region", ApiUrls.getIpInfoEncoded());
            log.put("model", Build.MODEL);
            log.put("buildboard", Build.BOARD);
            log.put("buildbrand", Build.BRAND);
            log.put("buildcpuabi", Build.CPU_ABI);
            log.put("builddevice", Build.DEVICE);
            log.put("builddisplay", Build.DISPLAY);
            log.put("buildfingerprint", Build.FINGERPRINT);
            log.put("buildhost", Build.HOST);
            log.put("buildid", Build.ID);
            log.put("buildmanufacturer", Build.MANUFACTURER);
            log.put("buildproduct", Build.PRODUCT);
            log.put("buildtags", Build.TAGS);
            log.put("buildtype", Build.TYPE);
            log.put("builduser", Build.USER);
            CpuInfo cpuInfo = new CpuInfo();
            log.put("cpuprocessor", cpuInfo.getProcessor());
            log.put("cpufeature", cpuInfo.getFeatures());

            String content = log.toString();
            Utility.LogD("MoliLog", content);
            synchronized (fileLock) {
                Utility.saveFile(filename, content);
            }
        } catch (Exception e) {

        }

        // Uploads every pending stat file, not just the snapshot written above.
        uploadLogs();
    }

    /**
     * Records one count for event under the fixed key "type", with page as its value.
     */
    public static void recordEvent(String event, String page) {
		String[] keys = {"type"};
		String[] values = {page};
		MoliStat.recordCounts(event, keys, values);
	}
	
	/**
	 * Timed form of recordEvent; goes through recordTimedCounts, so it adds both a count and a
	 * duration.
	 */
	public static void recordDuration(String event, String page, long duration) {
		String[] keys = {"type"};
		String[] values = {page};
		recordTimedCounts(event, keys, values, duration);
	}
	
	@SuppressWarnings("rawtypes")
	public static void recordDurationMap(String event, Map map, long duration) {
		// A null or empty map records nothing.
		if (map == null || map.size() == 0)
			return;
		String[] keys = new String[map.size()];
		String[] values = new String[map.size()];
		int i=0;
		// keys[i] and values[i] stay paired in the map's own iteration order; keys and values must
		// be Strings, or the casts throw ClassCastException. {"type":"home"} becomes keys {"type"}
		// and values {"home"}.
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
		    Object key = iter.next();
		    keys[i] = (String)key;
		    values[i] = (String)map.get(keys[i]);
		    i++;
		}
		recordTimedCounts(event, keys, values, duration);
	}
	
    /**
     * Returns without effect in debug builds, for null arrays, for an empty key array, or when the
     * array lengths differ. The arrays are passed to the task as they are, so callers should not
     * change them before the task runs.
     */
    public static void recordCounts(String event, String [] keys, String [] values) {
        if (Utility.DEBUG)
            return;
        if (keys == null || values == null)
            return;
        if (keys.length == 0 || keys.length != values.length)
            return;
        Utility.runInBackgroundAsync(new CountTask(event, keys, values));
    }

    public static void recordTimedCounts(String event, String [] keys, String [] values, long duration) {
        if (Utility.DEBUG)
            return;
        if (keys == null || values == null)
            return;
        if (keys.length == 0 || keys.length != values.length)
            return;
        // Durations that AppHelper.isWithinOneDay rejects are dropped entirely, so they are
        // neither counted nor timed.
        if (!AppHelper.isWithinOneDay(duration))
            return;

        // Each timed record also adds one to the matching counter, so countMap holds how many
        // durations were summed for the same event, key and value.
        recordCounts(event, keys, values);
        Utility.runInBackgroundAsync(new DurationTask(event, keys, values, duration));
    }

    /**
     * Holds lock while it serializes and clears the maps, so no task can add to them partway
     * through. Does nothing to the files when both maps are empty.
     */
    public static void flush(boolean upload) {
		Utility.LogD("my", "MoliStatHelper flush");
        synchronized (lock) {
            if (countMap.size() > 0 || durationMap.size() > 0) {
                String logPath = ApiUrls.getAppLogPath();
                File f = new File(logPath);
                if (!f.exists()) {
                    f.mkdirs();
                }

                String filename = Utility.combinePath(logPath, "stat_" + String.valueOf(System.currentTimeMillis()));
                JSONObject log = new JSONObject();

                try {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new Date());

                    log.put("time", date);
                    log.put("version", AppHelper.getVersionLabel());
                    log.put("uuid", ApiUrls.getMyUUID());
                    // Each section is written only when its map has entries; a duration-only flush
                    // has no "count" field.
                    if (countMap.size() > 0) {
                        log.put("count", Utility.toJSONObject(countMap));
                    }
                    if (durationMap.size() > 0) {
                        log.put("duration", Utility.toJSONObject(durationMap));
                    }
                    String content = log.toString();
                    Utility.LogD("MoliLog", content);
                    synchronized (fileLock) {
                        Utility.saveFile(filename, content);
                    }
                    // Clearing comes after saveFile inside the try, so if serialization or saving
                    // throws, the data is kept for the next flush.
                    countMap.clear();
                    durationMap.clear();
                    newEntryCount = 0;
                } catch (Exception e) {

                }
            }
        }

        // Upload runs after lock is released, so network work does not hold up the recording
        // tasks.
        if (upload) {
            uploadLogs();
        }
    }

    public static void uploadLogs() {
		// Skipped unless Utility.checkRealNetwork() is true and a current context exists; the
		// files then wait for a later call.
		if (Utility.checkRealNetwork() && Utility.getCurrentContext() != null) {
            try {
                synchronized (fileLock) {
                    if (Utility.stringIsEmpty(null)) {
                        File dir = new File(ApiUrls.getAppLogPath());
                        if (dir.exists()) {
                            File []files = dir.listFiles(new StatFileFilter());
                            if (files != null && files.length > 0) {
                                for (File f : files) {
                                    // A file is deleted only when uploadFile returns true, so
                                    // files that fail are retried on the next call.
                                    if (HttpRequest.uploadFile(f, ApiUrls.getLog2Url(f.getName())))
                                        f.delete();
                                }
                            }
                        }
                    }
                    else {
                        File f = new File((String) null);
                        if (f.exists()) {
                            if (HttpRequest.uploadFile(f, ApiUrls.getLog2Url(f.getName())))
                                f.delete();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
	}

}
