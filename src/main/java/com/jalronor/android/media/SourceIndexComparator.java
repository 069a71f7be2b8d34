/*
 * Comparator over SourceItem objects that puts the fastest progress speed first and casts both
 * items to LiveSource for the tie-break.
 */
package com.jalronor.android.media;

import java.util.Comparator;

// Orders sources by descending weight, then by ascending order.
final class SourceIndexComparator implements Comparator {
    final LiveChannel channel;

    SourceIndexComparator(LiveChannel channel) {
        this.channel = channel;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        SourceItem b1 = (SourceItem) obj1;
        SourceItem b2 = (SourceItem) obj2;
        // Speeds 300 and 120 put the 300 source first; only equal speeds reach the priority check,
        // where the lower priority, the position in the server list, wins.
        if (b1.progress.getSpeed() > b2.progress.getSpeed()) {
            return -1;
        }

        if (b1.progress.getSpeed() < b2.progress.getSpeed()) {
            return 1;
        }

        if (((LiveSource) b1).priority < ((LiveSource) b2).priority) {
            return -1;
        }

        if (((LiveSource) b1).priority > ((LiveSource) b2).priority) {
            return 1;
        }

        return 0;
    }
};
