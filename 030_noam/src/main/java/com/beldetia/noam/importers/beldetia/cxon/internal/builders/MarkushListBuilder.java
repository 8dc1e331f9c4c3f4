/*
 * Collects Markush structures in the order they arrive and returns the list itself from build, or
 * empty if none were added.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.MarkushStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MarkushListBuilder implements Builder<List<MarkushStructure>> {

    private final List<MarkushStructure> markushList;

    public MarkushListBuilder() {
        markushList = new ArrayList<>();
    }

    public void add(MarkushStructure markush) {
        markushList.add(markush);
    }

    @Override
    public Optional<List<MarkushStructure>> build() {
        // The internal list is wrapped, not copied, so later adds also appear in an earlier
        // result.
        return !markushList.isEmpty() ? Optional.of(markushList) : Optional.empty();
    }
}
