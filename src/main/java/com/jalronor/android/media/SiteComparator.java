/*
 * Sorts DownloadTask objects by the name of the site their referrer or url maps to, using the
 * default locale's Collator on lowercased names. Tasks with no matching site sort first. Each
 * comparison calls siteOf twice, which parses URLs and scans SiteConfig.getSites().
 */
package com.jalronor.android.media;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SiteComparator implements Comparator {
	@Override
	public final int compare(Object object1, Object object2) {
		DownloadTask item1 = (DownloadTask)object1;
		DownloadTask item2 = (DownloadTask)object2;		
		SiteConfig site1 = DownloadTask.siteOf(item1);
		SiteConfig site2 = DownloadTask.siteOf(item2);
		String name1 = site1 == null ? null : site1.siteName;
		String name2 = site2 == null ? null : site2.siteName;
		return name1 == null || name2 == null ? (name1 == null ? (name2 == null ? 0 : -1) : 1) :
			Collator.getInstance(Locale.getDefault()).compare(
					name1.toLowerCase(), name2.toLowerCase());
	}
}
