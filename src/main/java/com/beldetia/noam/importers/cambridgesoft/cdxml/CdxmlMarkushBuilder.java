/*
 * Keeps the R-definition builders of a Markush structure keyed by their CDXML id and attaches
 * logic builders to them by name. Adding a definition whose id is already stored replaces the
 * earlier one. Lookups return the first match by id or by name and cast each stored builder to
 * CdxmlRDefinitionBuilder.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.MarkushBuilder;
import com.beldetia.noam.tools.model.builders.customizable.RDefinitionBuilder;

import java.util.List;
import java.util.Optional;

class CdxmlMarkushBuilder extends MarkushBuilder {

    CdxmlMarkushBuilder(BuilderContext builderContext) {
        super(builderContext);
    }


    @Override
    public void add(RDefinitionBuilder rDefBuilder) {
        String id = ((CdxmlRDefinitionBuilder)rDefBuilder).getId();
        // The old entry is removed and the new one appended, so a replacement moves to the end:
        // with ids a, b, c, adding a new b gives a, c, b.
        List.copyOf(this.rdBuilders).stream()
                                    .map(CdxmlRDefinitionBuilder.class::cast)
                                    .filter(rdb -> rdb.getId().equals(id))
                                    .findFirst()
                                    .ifPresent(this.rdBuilders::remove);
        this.rdBuilders.add(rDefBuilder);
    }


    Optional<CdxmlRDefinitionBuilder> findRDefinitionBuilder(String rDefId) {
        return this.rdBuilders.stream()
                              .map(CdxmlRDefinitionBuilder.class::cast)
                              .filter(rdb -> rdb.getId().equals(rDefId))
                              .findFirst();
    }


    boolean addRLogicBuilder(CdxmlRLogicBuilder rLogicBuilder) {
        String rDefName = rLogicBuilder.getDefinitionName();
        Optional<CdxmlRDefinitionBuilder> rDefBuilderOpt = this.rdBuilders.stream()
                                                                          .map(CdxmlRDefinitionBuilder.class::cast)
                                                                          .filter(rdb -> rdb.hasName(rDefName))
                                                                          .findFirst();
        // With no definition of that name, the logic builder is neither targeted nor added, and
        // the caller gets false.
        if (rDefBuilderOpt.isEmpty()) {
            return false;
        }
        rLogicBuilder.setTarget(rDefBuilderOpt.get());
        this.add(rLogicBuilder);
        return true;
    }
}
