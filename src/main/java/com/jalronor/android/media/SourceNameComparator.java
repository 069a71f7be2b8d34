/*
 * Sorts site names by their position in SourcePicker's site order; names without a configured
 * position get 9999 and sort last, and compare ignores the stored group.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class SourceNameComparator
implements Comparator {
    final WebVideoGroup webVideoGroup;

    SourceNameComparator(WebVideoGroup webVideoGroup) {
        this.webVideoGroup = webVideoGroup;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        String lhs_str = (String)lhs;
        String rhs_str = (String)rhs;
        return SourcePicker.getSiteOrder(lhs_str) - SourcePicker.getSiteOrder(rhs_str);
    }
}
