package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.SvgPath;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;

/**
 * A CDXML curve with Bezier segments, built as an SVG path from its "d" value and bounds.
 */
class CdxmlCurveAsSvgPathBuilder extends AbstractGraphicalBuilder<SvgPath> {

    private String value;

    CdxmlCurveAsSvgPathBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * @param value the SVG path data, e.g. {@code M 0.0,0.0 C 1.0,1.0 2.0,1.0 3.0,0.0}
     */
    void setValue(String value) {
        this.value = value;
    }

    @Override
    protected SvgPath buildGraphical() {
        return builderContext.getGraphicalElementFactory().createSvgPath(refId, bounds, value);
    }
}
