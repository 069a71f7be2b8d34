/*
 * Compares ParseTasks by order, larger first; the reverse flag would give ascending order, but the
 * only constructor sets it false.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class ParseTaskComparator
implements Comparator {
    final boolean reverse;

    ParseTaskComparator() {
        this.reverse = false;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ParseTask parseTaskA = (ParseTask)lhs;
        ParseTask parseTaskB = (ParseTask)rhs;
        if (this.reverse) {
            if (parseTaskA.getOrder() <= parseTaskB.getOrder()) {
                return parseTaskA.getOrder() < parseTaskB.getOrder() ? -1 : 0;
            }
            return 1;
        }
        // For example, orders 5 and 2 return -1, so 5 sorts first.
        if (parseTaskA.getOrder() > parseTaskB.getOrder()) {
            return -1;
        }
        return parseTaskA.getOrder() < parseTaskB.getOrder() ? 1 : 0;
    }
}
