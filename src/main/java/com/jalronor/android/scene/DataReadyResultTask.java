/*
 * Runs after a data load to log the result code's name as a DataReadyResult event. For codes -103
 * to -106 with a non-empty URL, it reads and deletes that URL's cached web video data and logs a
 * report made of the code name, URL and cached text.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.ResultCodes;
import com.umeng.a.a_2;

final class DataReadyResultTask implements Runnable {
	final Scene owner;
	final int resultCode;
	final String url;
	final int flags;
	/**
	 * The title argument is stored in url and is the key used for the cache read and delete.
	 */
	DataReadyResultTask(Scene owner, int resultCode,String title,int flags){
		this.owner = owner;
		this.resultCode = resultCode;
		this.url = title;
		this.flags = flags;
	}
	public final void run() {
		EventLogger.logEvent(this.owner.activity, "DataReadyResult", ResultCodes.codeName(this.resultCode));
		// Report the cached response of a failed data load and drop it from the cache
		if (((this.resultCode == -106) || (this.resultCode == -103) || (this.resultCode == -105) || (this.resultCode == -104)) &&
				(!Utility.stringIsEmpty(this.url))) {
			// Code -106 is skipped when flags is 2 and the owner is a SearchScene.
			if (((this.resultCode != -106) || (this.flags != 2) || (!(this.owner instanceof SearchScene)))) {
				// Code -106 is also skipped for URLs containing nav=shai_xuan.
				if (((this.resultCode != -106) || (!this.url.contains("nav=shai_xuan")))) {
					// The cache is read before it is deleted so its text can still go into the
					// report.
					String data = CacheManager.readCache(this.url, CacheType.WebVideoData, true);
					CacheManager.deleteCache(this.url, CacheType.WebVideoData);
					String report = "[" + ResultCodes.codeName(this.resultCode) + "]" + this.url + "\r\n" + Utility.checkNullString(data);
					Utility.LogE("my", report);
					// The report goes to a_2.a only when Utility.DEBUG is false.
					if (!Utility.DEBUG)
						a_2.a(this.owner.activity, report);
				}
			}
		}
	}
}
