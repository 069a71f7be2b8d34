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
        if (b1.weight > b2.weight) {
            return -1;
        }

        if (b1.weight < b2.weight) {
            return 1;
        }

        if (((LiveSource) b1).order < ((LiveSource) b2).order) {
            return -1;
        }

        if (((LiveSource) b1).order > ((LiveSource) b2).order) {
            return 1;
        }

        return 0;
    }
};
