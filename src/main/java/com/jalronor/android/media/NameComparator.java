/*
 * Sorts DownloadTask objects by name, using the default locale's Collator on lowercased names.
 * Null tasks or null names sort first and compare equal to each other.
 */
package com.jalronor.android.media;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class NameComparator implements Comparator {
	@Override
	public final int compare(Object object1, Object object2) {
		DownloadTask item1 = (DownloadTask)object1;
		DownloadTask item2 = (DownloadTask)object2;
		if (item1 == null || item1.name == null)
			return item2 == null || item2.name == null ? 0 : -1;
		if (item2 == null || item2.name == null)
			return 1;
		return Collator.getInstance(Locale.getDefault()).compare(
					item1.name.toLowerCase(), item2.name.toLowerCase());
	}
}
