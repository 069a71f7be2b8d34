/*
 * Completes an index resource download. The zip is unpacked into a fresh index_tmp_<millis>
 * directory, and the images listed in its images.json are reused from the shared indeximages store
 * or downloaded into it, then copied in. Finally the directory is renamed to the index tmp path.
 * Listener progress runs 0–20 for the zip and 20–100 for images. A non-positive length reports
 * onFinished(false); unzip errors, bad JSON and thrown exceptions report onFailed.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.scene.IndexScene;
import com.jalronor.android.scene.SceneManager;

import java.io.File;

import org.json.JSONArray;

final class IndexResDownloadCallback extends HttpRequest.OnDownloadProgress {
	final String zipPath;
	final IndexResListener listener;
	final long startTime;

	IndexResDownloadCallback(String paramString,
			IndexResListener paramIndexResListener, long paramLong) {
		this.zipPath = paramString;
		this.listener = paramIndexResListener;
		this.startTime = paramLong;
	}

	public final void onCompleted(long length) {
		if (length > 0L) {
			EventLogger.logEvent(Utility.getContext(), "IndexResDownload",
					"downloadZip");
			// unzip and download images
            String indexImagesDir = IndexResManager.getIndexImagesDir();

            String dateStr = String.valueOf(System.currentTimeMillis());
            String newimagesDir = Utility.combinePath(ApiUrls.getAppDataPath(), "index_tmp_" + dateStr);

            File imageDir2 = new File(newimagesDir);
            // Clears a same-named leftover and the previous tmp index before unpacking, so the
            // final rename has a free target.
            Utility.deleteFile(imageDir2);

            Utility.deleteFile(new File(ApiUrls.getIndexTmpPath()));
            boolean isUnzip = Utility.unZipFile(this.zipPath, newimagesDir);
            // The zip is removed whether or not unpacking succeeded.
            Utility.deleteFile(new File(this.zipPath));

            if (isUnzip)
            {
        		int errorCount = 0;
        		
            	try {
            		String imagesJsonPath = Utility.combinePath(newimagesDir, "images.json");
            		if (Utility.isFileExists(imagesJsonPath))
            		{
    	        		Object imagesObject = Utility.parseJSONObject(Utility.readFile(imagesJsonPath));
    	        		if (imagesObject != null && imagesObject instanceof JSONArray)
    	        		{
    	        			JSONArray imagesJson = (JSONArray)imagesObject;
    	        			for(int i = 0; i < imagesJson.length(); i++)
    	        			{
    	        				String imageUrl = imagesJson.getString(i);
    	        				String imageFile = new File(imageUrl).getName();
    	        				String cachedIndexImage = Utility.combinePath(indexImagesDir, imageFile);
    	        				if (!Utility.isFileExists(cachedIndexImage))
    	        				{
    	        					String tmpCacheFile = cachedIndexImage + ".tmp";
    	        					// Up to three attempts per image; each failure deletes the
    	        					// partial .tmp so it never reaches the store.
    	        					int retryMax = 3;
    	        					int retry = 0;
    	        					while(!HttpRequest.downloadFile(imageUrl, tmpCacheFile))
    	        					{
    	        						Utility.deleteFile(new File(tmpCacheFile));
    	        						retry++;
    	        						if (retry >= retryMax)
    	        							break;
    	        					}
    	        					// Renaming only a finished .tmp keeps half-written files out
    	        					// of indeximages, whose contents get copied directly.
    	        					if (Utility.isFileExists(tmpCacheFile))
    		        					Utility.RenameFile(tmpCacheFile, cachedIndexImage);
    	        				}
    	        				if (Utility.isFileExists(cachedIndexImage))
    	        				{
    	        					Utility.copyFile(cachedIndexImage, Utility.combinePath(newimagesDir, imageFile), true);
    	        					// Example: with 4 images, i = 1 gives 20 + 2*80/4 = 60. Images
    	        					// that can't be obtained add no progress and only raise
    	        					// errorCount.
    	        					listener.onProgress(20 + (i + 1) * 80 / imagesJson.length());
    	        				}
    	        				else
    	        				{
    	        					errorCount++;
    	        				}
    	        			}
    	        			// Missing images do not abort: the directory is still promoted and
    	        			// onFinished(true) is sent, and only the logged event differs.
    	        			Utility.RenameFile(newimagesDir, ApiUrls.getIndexTmpPath());
    	        			if (errorCount > 0)
    	        			{
    	        				EventLogger.logEvent(Utility.getContext(), "IndexResDownload", "imagesError");
    	        			}else
    	        				EventLogger.logEvent(Utility.getContext(), "IndexResDownload", "success");
    	        			long downloadDuration = System.currentTimeMillis() - startTime;
    	    				EventLogger.logEvent(Utility.getContext(), "IndexResDownload_Duration", downloadDuration);
    	        			listener.onFinished(true);
    	        		}	        			
    	        		else
    	        		{
    	        			EventLogger.logEvent(Utility.getContext(), "IndexResDownload", "imagesJsonError");
    	        			// Thrown into the catch below, so a non-array images.json ends in
    	        			// onFailed like other errors.
    	        			throw new Exception("image json error");
    	        		}
            		}
            		else
            		{
            			// Without an images.json, the unpacked tree is promoted as it is.
            			Utility.RenameFile(newimagesDir, ApiUrls.getIndexTmpPath());
            			EventLogger.logEvent(Utility.getContext(), "IndexResDownload", "successOld");
            			long downloadDuration = System.currentTimeMillis() - startTime;
        				EventLogger.logEvent(Utility.getContext(), "IndexResDownload_Duration", downloadDuration);
            			listener.onFinished(true);
            		}
            	} catch (Exception e) {
            		// The unpacked index_tmp_ directory may remain here; cleanStaleFiles removes
            		// such entries later.
            		MoliStat.recordEvent("GetIndexRes", "RequestImagesError");
            		listener.onFailed();
            	}
        	}
            else
            {
            	EventLogger.logEvent(Utility.getContext(), "IndexResDownload", "unzipError");
            	listener.onFailed();
            }
		} else {
			IndexScene homeScene = SceneManager.instance.getHomeScene();
			if ((homeScene != null) && (homeScene.isEntered())) {
				// Stale files are cleaned only once the home scene exists and has been entered.
				IndexResManager.cleanStaleFiles();
			}
			this.listener.onFinished(false);
		}
	}

	public final void onProgressChanged(int progress, float speed) {
		// Maps download percent into the first fifth: 50 → 10, 100 → 20.
		this.listener.onProgress(20*progress/100);
	}

	public final void onError(Exception e) {
		EventLogger.logEvent(Utility.getContext(), "IndexResDownload", "error");
		this.listener.onFailed();
	}
}
