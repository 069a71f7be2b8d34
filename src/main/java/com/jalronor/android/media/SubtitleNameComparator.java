/*
 * Orders subtitle names for PlayList.getSubtitleNames by lowercasing them and comparing them with
 * the default locale's collator.
 */
package com.jalronor.android.media;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SubtitleNameComparator implements Comparator {
    final PlayList playList;

    SubtitleNameComparator(PlayList playList) {
        this.playList = playList;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        String l = (String) lhs;
        String r = (String) rhs;
        // Null or empty names sort before non-empty ones, and two empty names compare as equal.
        if (TextUtils.isEmpty(l) || TextUtils.isEmpty(r)) {
            return TextUtils.isEmpty(l) ? (TextUtils.isEmpty(r) ? 0 : -1) : 1;
        }
        return Collator.getInstance(Locale.getDefault()).compare(l.toLowerCase(), r.toLowerCase());
    }
}
