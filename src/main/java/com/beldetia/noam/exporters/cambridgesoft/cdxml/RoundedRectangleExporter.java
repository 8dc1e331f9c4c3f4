package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.RoundedRectangle;

/**
 * Writes a RoundedRectangle as a graphic element of type Rectangle, bounded by its bounds.
 */
class RoundedRectangleExporter extends PlainGraphicalElementExporter<RoundedRectangle> {

    RoundedRectangleExporter(RoundedRectangle element, CdxmlExporterContext context) {
        super(element, context, "Rectangle");
    }

    @Override
    protected void appendTypeSpecificAttributes() {
        appendAttributeWithSpace("RectangleType", "RoundEdge");
    }
}
