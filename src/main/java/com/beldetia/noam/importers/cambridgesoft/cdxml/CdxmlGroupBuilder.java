/*
 * Collects the bracket attachment records for a group being built from CDXML, in the order they
 * arrive, up to four of them. Callers can read them back as a read-only snapshot or get only the
 * most recent one. Records past the fourth are dropped with a warning.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.GroupBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.LoggerFactory;

class CdxmlGroupBuilder extends GroupBuilder {
    private final List<GroupBracketInfo> groupBrackets;

    CdxmlGroupBuilder(BuilderContext builderContext) {
        super(builderContext);
        this.groupBrackets = new ArrayList<>(4);
    }

    void addGroupBracketInfo(GroupBracketInfo info) {
        Objects.requireNonNull(info, "Bracket attachment info cannot be null");
        // The check runs before adding, so sizes 0 to 3 still accept a record; the fifth and any
        // later record is logged and dropped.
        if (groupBrackets.size() > 3) {
            LoggerFactory.getLogger(CdxmlGroupBuilder.class).warn("More than 4 items; the current one is discarded.");
            return;
        }
        groupBrackets.add(info);
    }

    List<GroupBracketInfo> getGroupBracketInfo() {
        // Returns an unmodifiable copy, so callers cannot change the stored list through it.
        return List.copyOf(groupBrackets);
    }

    Optional<GroupBracketInfo> getLastGroupBracketInfo() {
        if (groupBrackets.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(groupBrackets.get(groupBrackets.size() - 1));
    }

    @Override
    // overriding to allow package visibility
    protected void setParent(Molecule parent) {
        super.setParent(parent);
    }

}
