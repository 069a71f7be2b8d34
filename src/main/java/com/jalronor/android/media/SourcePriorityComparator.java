/*
 * Orders sources by ascending serverPriority for sortByPriority mode 1. Any null or non-LiveSource
 * argument compares as smaller, and the stored channel is not read.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class SourcePriorityComparator implements Comparator {

    SourcePriorityComparator(LiveChannel livechannel) {
        super();
        channel = livechannel;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        SourceItem item1 = (SourceItem)obj;
        SourceItem item2 = (SourceItem)obj1;
        if(item1 == null || item2 == null || !(item1 instanceof LiveSource) || !(item2 instanceof LiveSource))
            return -1;
        if(((LiveSource)item1).serverPriority < ((LiveSource)item2).serverPriority)
            return -1;
        return ((LiveSource)item1).serverPriority <= ((LiveSource)item2).serverPriority ? 0 : 1;
    }

    final LiveChannel channel;
}
