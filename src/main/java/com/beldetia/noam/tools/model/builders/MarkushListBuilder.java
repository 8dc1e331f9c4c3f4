/*
 * Collects finished MarkushStructure objects in the order added and returns them from build, or
 * nothing if none were added.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.MarkushStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class MarkushListBuilder implements Builder<List<MarkushStructure>> {

    private final List<MarkushStructure> markushList = new ArrayList<>();

    public void add(final MarkushStructure markush) {
        markushList.add(markush);
    }

    @Override
    public Optional<List<MarkushStructure>> build() {
        // With no structures added, callers get Optional.empty rather than an empty list.
        return markushList.isEmpty() ? Optional.empty() : Optional.of(markushList);
    }
}
