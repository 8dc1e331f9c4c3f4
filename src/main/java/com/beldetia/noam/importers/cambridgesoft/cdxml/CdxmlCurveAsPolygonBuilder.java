package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Polygon;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.PointBuilder;

/**
 * A closed CDXML curve whose segments are all straight, built as a polygon through its anchor
 * points in the order they were added.
 */
class CdxmlCurveAsPolygonBuilder extends AbstractGraphicalBuilder<Polygon> {

    CdxmlCurveAsPolygonBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    @Override
    protected Polygon buildGraphical() {
        return builderContext.getGraphicalElementFactory()
                .createPolygon(refId, points.stream().map(PointBuilder::build).toList());
    }
}
