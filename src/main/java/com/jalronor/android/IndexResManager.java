/*
 * Manages downloaded index resources. downloadIndexRes starts the zip download that
 * IndexResDownloadCallback finishes, and readTimeStamp supplies the version it sends. syncImages
 * fills images missing from the cache index directory, and cleanStaleFiles removes leftovers. Each
 * image file is kept once in the shared indeximages directory and copied into the index
 * directories; its name comes from each directory's images.json.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public final class IndexResManager {
	/**
	 * Reduces each listed URL to its last path segment, e.g. "a/b/c.png" → "c.png", and skips
	 * empty entries.
	 */
	private static ArrayList readImageNames(String imageJsonPath) {
		ArrayList localArrayList1 = new ArrayList();
		ArrayList localArrayList2 = readJsonArray(imageJsonPath);
		int i = 0;
		while (i < localArrayList2.size()) {
			if (!Utility.stringIsEmpty((String) localArrayList2.get(i))) {
				localArrayList1.add(new File((String) localArrayList2.get(i))
						.getName());
			}
			++i;
		}
		return localArrayList1;
	}

	public static void cleanStaleFiles() {
		// Removes every app-data entry starting with index_tmp_, which covers both leftover zips
		// and unpacked directories.
		File[] arrayOfFile = new File(ApiUrls.getAppDataPath()).listFiles();
		if (arrayOfFile != null) {
			int i = 0;
			while (i < arrayOfFile.length) {
				if (arrayOfFile[i].getName().startsWith("index_tmp_")) {
					Utility.deleteFile(arrayOfFile[i]);
				}
				++i;
			}
		}

		// delete stale image files
		ArrayList localArrayList1 = new ArrayList();
		// Names referenced by any of the four index directories are kept; every other file in the
		// store, including an orphaned .tmp, is deleted.
		localArrayList1.addAll(readImageNames(Utility.combinePath(
				ApiUrls.getIndexCachePath(), "images.json")));
		localArrayList1.addAll(readImageNames(Utility.combinePath(
				ApiUrls.getIndexNewPath(), "images.json")));
		localArrayList1.addAll(readImageNames(Utility.combinePath(
				ApiUrls.getIndexBakPath(), "images.json")));
		localArrayList1.addAll(readImageNames(Utility.combinePath(
				ApiUrls.getIndexTmpPath(), "images.json")));

		arrayOfFile = new File(getIndexImagesDir()).listFiles();
		if (arrayOfFile != null) {
			for (File localFile : arrayOfFile) {
				if ((localFile.isFile())
						&& (!localArrayList1.contains(localFile.getName())))
					Utility.deleteFile(localFile);
			}
		}
	}

	public static void downloadIndexRes(String timestamp,
			IndexResListener finishedDelegate) {
		// With a null listener no result could be reported, so nothing starts.
		if (finishedDelegate == null) {
			return;
		}
		if (!Utility.checkRealNetwork()) {
			finishedDelegate.onFailed();
			return;
		}

		// The index_tmp_ prefix lets cleanStaleFiles find this zip if it is left behind.
		String zipPath = Utility.combinePath(ApiUrls.getAppDataPath(),
				new StringBuilder("index_tmp_")
						.append(String.valueOf(System.currentTimeMillis()))
						.append(".zip")
						.toString()
				);
		long now = System.currentTimeMillis();
		int widthPixels = AppHelper.getScreenShortSide();
		int heightPixels = AppHelper.getScreenLongSide();
		if ((widthPixels <= 0) || (heightPixels <= 0)) {
			finishedDelegate.onFailed();
		} else {
			HttpRequest.downloadFile(ApiUrls.getTvHomeUrl(timestamp), zipPath,
					false, new IndexResDownloadCallback(zipPath,
							finishedDelegate, now));
		}
	}

	public static String readTimeStamp() {
		// Prefers the new index's time file and falls back to the cache index when that is empty
		// or missing.
		String timestampIndexNew = Utility.readFile(Utility.combinePath(
				ApiUrls.getIndexNewPath(), "time"));
		if (Utility.stringIsEmpty(timestampIndexNew)) {
			return Utility.readFile(Utility.combinePath(
					ApiUrls.getIndexCachePath(), "time"));
		}
		return timestampIndexNew;

	}

	private static ArrayList readJsonArray(String paramString) {
		ArrayList result = new ArrayList();
		// A missing file, a parse failure or a non-array root gives an empty list; an exception
		// midway keeps the entries already added.
		if (Utility.isFileExists(paramString)) {
			try {
				Object jsonAfterIndexZip = Utility.parseJSONObject(Utility
						.readFile(paramString));
				if ((jsonAfterIndexZip != null)
						&& ((jsonAfterIndexZip instanceof JSONArray))) {
					JSONArray jsonArrayAfterIndexZip = (JSONArray) jsonAfterIndexZip;
					for (int i = 0; i < jsonArrayAfterIndexZip.length(); ++i)
						result.add(jsonArrayAfterIndexZip.getString(i));
				}
			} catch (Exception localException) {
			}
		}

		return result;
	}

	public static String getIndexImagesDir() {
		String imageDir = Utility.combinePath(ApiUrls.getAppDataPath(),
				"indeximages");
		File localFile = new File(imageDir);
		if (!localFile.exists())
			localFile.mkdirs();
		return imageDir;
	}

	public static boolean syncImages() {
		boolean result = true;
		boolean missedImages = false;

		String indexCachePath = ApiUrls.getIndexCachePath();
		String indexImagesDir = IndexResManager.getIndexImagesDir();

		int retryLimit = 3;

		ArrayList<String> imageURLs = readJsonArray(Utility.combinePath(
				indexCachePath, "images.json"));
		for (String imageURL : imageURLs) {
			String imageFile = new File(imageURL).getName();
			// Only images absent from the cache index directory are handled.
			if(!Utility.isFileExists(Utility.combinePath(indexCachePath,
					imageFile))){
				String cachedIndexImage = Utility.combinePath(indexImagesDir,
						imageFile);
				if(Utility.isFileExists(cachedIndexImage)){
					Utility.copyFile(cachedIndexImage, Utility.combinePath(
							indexCachePath, imageFile), true);
					missedImages = true;
					// If the image is already in the shared store, it is copied and counted as
					// missed without downloading.
					continue;
				}
				else{
					String tmpCacheFile = cachedIndexImage + ".tmp";
					int retry = 0;
					while(!HttpRequest.downloadFile(imageURL, tmpCacheFile)){
						Utility.deleteFile(new File(tmpCacheFile));
						retry++;
						if(retry < retryLimit){
							continue;
						}
						// After three failed attempts the method will return false, but the loop
						// goes on with the remaining images.
						result = false;
						break;
					}
					
					if(Utility.isFileExists(tmpCacheFile)){
						Utility.RenameFile(tmpCacheFile, cachedIndexImage);
					}
				}
				
				Utility.copyFile(cachedIndexImage, Utility.combinePath(
						indexCachePath, imageFile), true);
				missedImages = true;
			}
		}

		// An error outranks missed in logging; true is also returned when images had to be copied
		// or downloaded.
		if (!result) {
			EventLogger.logEvent(Utility.getCurrentContext(), "IndexImages",
					"error");
		} else if (missedImages) {
			EventLogger.logEvent(Utility.getCurrentContext(), "IndexImages",
					"missed");
		}
		return result;
	}
}
