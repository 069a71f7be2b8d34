/*
 * Comparator that orders LiveSource items by ascending priority alone, ignoring speed.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class SourceIndexReverseComparator implements Comparator {
    final LiveChannel channel;

    SourceIndexReverseComparator(LiveChannel channel) {
        this.channel = channel;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        SourceItem first = (SourceItem)obj1;
        SourceItem second = (SourceItem)obj2;
        // When either argument is null or not a LiveSource, the result is -1 without any
        // comparison.
        return first != null && second != null && first instanceof LiveSource && second instanceof LiveSource?(((LiveSource)first).priority < ((LiveSource)second).priority?-1:(((LiveSource)first).priority > ((LiveSource)second).priority?1:0)):-1;
    }
}
