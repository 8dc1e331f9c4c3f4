package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.PointBuilder;

/**
 * A point given in CDXML coordinates: build converts it with the context's CDXML point factory
 * (units, downward Y axis, bond length), as the value parser does for the points it reads.
 */
class CdxmlPointBuilder extends PointBuilder {

    private final CdxmlBuilderContext builderContext;

    CdxmlPointBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
        this.builderContext = builderContext;
    }

    @Override
    public Point build() {
        Point point = super.build();
        return builderContext.getPointFactory().create(point.getX(), point.getY(), point.getZ());
    }
}
