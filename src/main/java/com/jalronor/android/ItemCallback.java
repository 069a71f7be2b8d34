/*
 * DownloadCallback calls it from both its success and error paths with the same UpdateInfo.
 */
package com.jalronor.android;

import com.jalronor.android.media.UpdateInfo;

/**
 * Told once per library task when its download has ended, whether it succeeded or not.
 */
interface ItemCallback {
	void onResult(UpdateInfo updateInfo);
}
