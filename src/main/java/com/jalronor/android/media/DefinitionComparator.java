/*
 * Sorts VideoDefinition values from the highest ordinal to the lowest; compare ignores the stored
 * group.
 */
package com.jalronor.android.media;

import com.belnovio.android.model.VideoDefinition;

import java.util.Comparator;

final class DefinitionComparator
implements Comparator {
    final WebVideoGroup webVideoGroup;

    DefinitionComparator(WebVideoGroup webVideoGroup) {
        this.webVideoGroup = webVideoGroup;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        VideoDefinition definitionA = (VideoDefinition)lhs;
        VideoDefinition definitionB = (VideoDefinition)rhs;
        // Subtracting a's ordinal from b's gives descending order, and enum ordinals are too small
        // for the difference to overflow.
        return definitionB.ordinal() - definitionA.ordinal();
    }
}
