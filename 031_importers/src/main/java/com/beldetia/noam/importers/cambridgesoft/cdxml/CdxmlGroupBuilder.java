/*
 * Extends the group builder to hold up to four bracket infos for a CDXML group, which can be read
 * back as a copy or as the latest one kept.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.GroupBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.LoggerFactory;

/**
 * Group builder with CDXML specific functionality.
 */
class CdxmlGroupBuilder extends GroupBuilder {

    private final List<GroupBracketInfo> groupBrackets = new ArrayList<>(4);

    CdxmlGroupBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * Stores the {@link GroupBracketInfo} temporary.
     * Up to four items allowed.
     */
    void addGroupBracketInfo(GroupBracketInfo gbInfo) {
        Objects.requireNonNull(gbInfo, "Bracket attachment info cannot be null");
        // The size check runs before the add, so the fifth and every later info is dropped with a
        // warning; with four stored, the size is 4 and the new one is discarded.
        if (groupBrackets.size() > 3) {
            LoggerFactory.getLogger(CdxmlGroupBuilder.class).warn("More than 4 items; the current one is discarded.");
            return;
        }
        this.groupBrackets.add(gbInfo);
    }

    List<GroupBracketInfo> getGroupBracketInfo() {
        // The result is an unmodifiable copy, so later additions do not appear in it.
        return List.copyOf(this.groupBrackets);
    }

    /**
     * Returns the last group bracket from the {@code groupBrackets} field.
     */
    Optional<GroupBracketInfo> getLastGroupBracketInfo() {
        // Empty when nothing was added; after a discard it is still the fourth info, not the
        // dropped one.
        return this.groupBrackets.isEmpty() ? Optional.empty() : Optional.of(this.groupBrackets.get(this.groupBrackets.size() - 1));
    }

}
