package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.MarkushBuilder;
import com.beldetia.noam.tools.model.builders.customizable.RDefinitionBuilder;

import java.util.List;
import java.util.Optional;

class CdxmlMarkushBuilder extends MarkushBuilder {

    /**
     * Create a {@code CdxmlMarkushBuilder} instance.
     *
     * @param builderContext builder context
     */
    CdxmlMarkushBuilder(final BuilderContext builderContext) {
        super(builderContext);
    }

    @Override
    public void add(final RDefinitionBuilder rDefBuilder) {
        // Keeps one builder per id, and the newest one wins. It streams over a copy so that
        // rdBuilders is not changed while it is being iterated. Every stored builder must be a
        // CdxmlRDefinitionBuilder, or the cast fails.
        final String id = ((CdxmlRDefinitionBuilder) rDefBuilder).getId();
        List.copyOf(rdBuilders).stream()
                .map(CdxmlRDefinitionBuilder.class::cast)
                .filter(rdb -> rdb.getId().equals(id))
                .findFirst()
                .ifPresent(rdBuilders::remove);
        rdBuilders.add(rDefBuilder);
    }

    /**
     * To find {@code RDefinitionBuilder}-s that have the specified `id`.
     *
     * @param rDefId identifier of the {@code RDefinitionBuilder}
     * @return Optional of {@code RDefinitionBuilder}
     */
    Optional<CdxmlRDefinitionBuilder> findRDefinitionBuilder(final String rDefId) {
        // Returns the first match. Because add replaces builders with the same id, there is at
        // most one match.
        return rdBuilders.stream()
                .map(CdxmlRDefinitionBuilder.class::cast)
                .filter(rdb -> rdb.getId().equals(rDefId))
                .findFirst();
    }

}
