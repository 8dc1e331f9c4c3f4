/*
 * Declares one method through which an implementer receives a GroupBuilder.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingGroupBuilders {
    void addGroupBuilder(GroupBuilder groupBuilder);
}
