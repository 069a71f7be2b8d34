/*
 * Orders DownloadTask objects by playTime with the newest first, treating a null playTime as time
 * 0. Example: times 5 and 9 compare as 1, so the task at 9 comes first.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class DateComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		DownloadTask item1 = (DownloadTask)object1;
		DownloadTask item2 = (DownloadTask)object2;
		long time1 = item1.playTime == null ? 0L : item1.playTime.getTime(); 
		long time2 = item2.playTime == null ? 0L : item2.playTime.getTime();
		return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0);
	}
}
