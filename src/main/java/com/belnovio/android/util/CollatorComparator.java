/*
 * Orders Strings case-insensitively with the default locale's Collator and puts null or empty
 * strings before all others.
 */
package com.belnovio.android.util;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class CollatorComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		// Passing anything other than a String throws ClassCastException.
		String str1 = (String)o1;
		String str2 = (String)o2;
		if(!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
			return Collator.getInstance(Locale.getDefault()).compare(str1.toLowerCase(), str2.toLowerCase());
		} else {
			// If only the first string is empty the result is -1, if only the second it is 1, and
			// if both it is 0, so ("", "b") gives -1 and ("a", null) gives 1.
			return TextUtils.isEmpty(str1) ? (TextUtils.isEmpty(str2) ? 0 : -1) : 1;
		}
	}
}
