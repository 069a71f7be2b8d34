package com.jalronor.android.media;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders tasks by lower-cased name, using the collation of the default locale.
 */
final class NameComparator implements Comparator {
	@Override
	public final int compare(Object object1, Object object2) {
		DownloadTask item1 = (DownloadTask)object1;
		DownloadTask item2 = (DownloadTask)object2;
		return item1 == null || item2 == null || item1.name == null || item2.name == null ? -1 :
			Collator.getInstance(Locale.getDefault()).compare(
					item1.name.toLowerCase(), item2.name.toLowerCase());
	}
}
