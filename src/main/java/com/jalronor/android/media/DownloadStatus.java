/*
 * Download lifecycle states; DownloadTask stores ordinal(), so this declaration order is the
 * persisted value.
 */
package com.jalronor.android.media;

public enum DownloadStatus {
	PENDING,
	DOWNLOADING,
	STOPPED,
	DOWNLOADED,
	FAILED;
}
