/*
 * Orders DownloadTask objects by duration, shortest first; equal durations compare as 0.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class DurationComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		DownloadTask item1 = (DownloadTask)object1;
		DownloadTask item2 = (DownloadTask)object2;
		return item1.duration < item2.duration ? -1 : (item1.duration > item2.duration ? 1 : 0);		
	}
}
