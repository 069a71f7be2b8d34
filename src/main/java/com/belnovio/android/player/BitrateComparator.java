/*
 * Sorts map entries by the sizeY of their TimingState values in descending order, e.g. 800 before
 * 400, so TrafficCheckTask tries higher bitrates first.
 */
package com.belnovio.android.player;

import java.util.Comparator;
import java.util.Map;

final class BitrateComparator implements Comparator {
    final NativePlayer owner;

    BitrateComparator(NativePlayer owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry)o1;
        Map.Entry e2 = (Map.Entry)o2;
        TimingState s1 = (TimingState)e1.getValue();
        TimingState s2 = (TimingState)e2.getValue();
        return s2.sizeY - s1.sizeY;
    }
}
