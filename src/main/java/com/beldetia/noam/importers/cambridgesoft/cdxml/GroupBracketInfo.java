/*
 * Records which bracket belongs to a group and which bonds cross it, keeping at most two crossing
 * bond ids. GroupBuilderManager reads both values to attach the bracket and its head or tail
 * bonds.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.LoggerFactory;

class GroupBracketInfo {

    private final List<String> crossingBondIds;
    private String bracketId;

    GroupBracketInfo() {
        this.crossingBondIds = new ArrayList<>(2);
    }

    void addCrossingBondId(String crossingBondId) {
        Objects.requireNonNull(crossingBondId, "id cannot be null");
        // The null and blank checks come before the size check, so an invalid id throws even when
        // it would have been dropped as a third id.
        if (crossingBondId.isBlank()) {
            throw new IllegalArgumentException("id must not be blank");
        }
        // Once two ids are stored, each further id is logged and discarded, so the first two win.
        if (crossingBondIds.size() > 1) {
            LoggerFactory.getLogger(CdxmlGroupBuilder.class).warn("More than 2 items; the current one is discarded.");
            return;
        }
        crossingBondIds.add(crossingBondId);
    }

    public List<String> getCrossingBondIds() {
        // Returns a copy, so callers cannot change the stored ids.
        return new ArrayList<>(crossingBondIds);
    }

    void setBracketId(String bracketId) {
        this.bracketId = bracketId;
    }

    public Optional<String> getBracketId() {
        return Optional.ofNullable(bracketId);
    }

}
