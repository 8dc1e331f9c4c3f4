package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Rectangle;

/**
 * Writes a Rectangle as a graphic element of type Rectangle, bounded by its bounds.
 */
class RectangleExporter extends PlainGraphicalElementExporter<Rectangle> {

    RectangleExporter(Rectangle element, CdxmlExporterContext context) {
        super(element, context, "Rectangle");
    }
}
