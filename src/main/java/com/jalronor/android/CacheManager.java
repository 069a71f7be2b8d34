/*
 * Stores string payloads as files under per-type cache directories and removes them by age.
 * getCacheFile maps each key to an MD5-named file in a subdirectory named after the hash's first
 * character, giving the path used by readCache, writeCache and deleteCache. Age is the file's
 * modification time compared with a per-type expiry in seconds from ApiUrls config. cleanCache
 * throttles its sweep with a timestamp it writes back to that config.
 */
package com.jalronor.android;

import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class CacheManager {

	public static void prepareCacheFile(String paramString,
			CacheType paramCacheType) {
		// An empty path is ignored; otherwise the file or whole tree is pruned by the type's
		// expiry.
		if (!Utility.stringIsEmpty(paramString)) {
			deleteFilesOlderThan(new File(paramString), getExpireSeconds(paramCacheType));
		}
	}

	public static boolean cleanCache() {
		long l = System.currentTimeMillis();
		File localFile;
		// Both values are in seconds. A last-clean time of 0 makes the first call sweep, and with
		// defaults later sweeps run at most every 1296000 s (15 days).
		if (ApiUrls.getConfigInt("cache_clean_lasttime", 0) + ApiUrls.getConfigInt("cache_clean_interval", 1296000) < l / 1000L) {
			try {
				localFile = new File(getCacheDir(CacheType.WebVideoData));
				// Web video data gets a fixed 360-day limit (31104000 s) here, not its short
				// configured read expiry.
				deleteFilesOlderThan(localFile, 360 * (24 * 3600));
				localFile = new File(getCacheDir(CacheType.Image));
				deleteFilesOlderThan(localFile, getExpireSeconds(CacheType.Image));
			} catch (Exception localException) {
				localException.printStackTrace();
				return false;
			}
			// Written only when both sweeps finish; an exception returns false, keeps the old
			// timestamp, and the next call retries.
			ApiUrls.setConfig("cache_clean_lasttime",
					String.valueOf(System.currentTimeMillis() / 1000L));
		}
		MoliLogHelper.log("cleanCache duration: "
				+ String.valueOf(System.currentTimeMillis() - l));
		return true;
	}

	public static void deleteCache(String paramString,
			CacheType paramCacheType) {
		Utility.deleteFile(new File(getCacheFile(paramString, paramCacheType)));
	}

	/**
	 * Recurses into directories but deletes only files, so emptied directories remain.
	 */
	private static void deleteFilesOlderThan(File paramFile, int paramInt) {
		if ((paramFile != null) && (paramFile.exists()))
			if (paramFile.isFile()) {
				long l = paramFile.lastModified();
				// Example: with a limit of 900 s, a file 901 s old is deleted, while one exactly
				// 900 s old is kept.
				if ((System.currentTimeMillis() - l) / 1000L > paramInt)
					Utility.deleteFile(paramFile);
			} else if (paramFile.isDirectory()) {
				File[] arrayOfFile = paramFile.listFiles();
				if (arrayOfFile != null) {
					int i = arrayOfFile.length;
					int j = 0;
					while (j < i) {
						deleteFilesOlderThan(arrayOfFile[j], paramInt);
						++j;
					}
				}
			}
	}

	private static int getExpireSeconds(CacheType paramCacheType) {
		if (paramCacheType == CacheType.WebVideoData) {
			return ApiUrls.getConfigInt("cache_webvideo_expire", 15 * 60);
		}
		if (paramCacheType == CacheType.Image) {
			return ApiUrls.getConfigInt("cache_image_expire",
					15 * (24 * 3600));
		}
		// Fallback for any other type: 86400 s, one day.
		return 60 * (24 * 60);
	}

	public static String getCacheDir(CacheType paramCacheType) {
		String str = Utility.combinePath(ApiUrls.getCachePath(),
				paramCacheType.name());
		File localFile = new File(str);
		if (!localFile.exists())
			localFile.mkdirs();
		return str;
	}

	public static String getCacheFile(String paramString,
			CacheType paramCacheType) {
		String str1 = MD5Util.getMD5String(paramString);
		String str2 = null;
		// An empty hash yields null, which readCache treats as a miss and writeCache as nothing to
		// write.
		if (!Utility.stringIsEmpty(str1)) {
			String subDirName = str1.substring(0, 1);
			String subDirPath = Utility.combinePath(getCacheDir(paramCacheType),
					subDirName);
			File localFile = new File(subDirPath);
			if (!localFile.exists())
				localFile.mkdirs();
			str2 = Utility.combinePath(subDirPath, str1);
		}
		return str2;
	}

	public static String readCache(String paramString,
			CacheType paramCacheType, boolean checkExpire) {
		String localObject = null;
		paramString = getCacheFile(paramString, paramCacheType);
		if (!Utility.stringIsEmpty(paramString)) {
			if (!checkExpire) {
				localObject = Utility.readFile(paramString);
			} else {
				File localFile = new File(paramString);
				if (localFile.exists()) {
					long l1 = localFile.lastModified();
					long l2 = System.currentTimeMillis();
					int i = getExpireSeconds(paramCacheType);
					// A file exactly at expiry is still returned; older ones give null but are not
					// deleted here.
					if ((l2 - l1) / 1000L <= i) {
						localObject = Utility.readFile(paramString);
					}
				}
			}
		}
		return localObject;
	}

	public static void writeCache(String paramString1, String paramString2,
			CacheType paramCacheType) {
		// Empty payloads and bare "{}" or "[]" are never written, so an existing entry survives an
		// empty response.
		if ((!Utility.stringIsEmpty(paramString2))
				&& (!"{}".equals(paramString2))
				&& (!"[]".equals(paramString2))) {
			paramString1 = getCacheFile(paramString1, paramCacheType);
			if (!Utility.stringIsEmpty(paramString1))
				try {
					FileWriter localFileWriter = new FileWriter(paramString1,
							false);
					localFileWriter.write(paramString2);
					localFileWriter.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
		}
	}
}
