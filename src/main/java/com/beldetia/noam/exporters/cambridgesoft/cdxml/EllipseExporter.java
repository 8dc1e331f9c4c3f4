package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Ellipse;

/**
 * Writes a Ellipse as a graphic element of type Oval, bounded by its bounds.
 */
class EllipseExporter extends PlainGraphicalElementExporter<Ellipse> {

    EllipseExporter(Ellipse element, CdxmlExporterContext context) {
        super(element, context, "Oval");
    }

    @Override
    protected void appendTypeSpecificAttributes() {
        appendAttributeWithSpace("OvalType", "Circle");
    }
}
