package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Arrow;

import java.util.List;

/**
 * Writes an Arrow as a graphic element of type Line from head to tail, with a full arrow head.
 */
class ArrowExporter extends PlainGraphicalElementExporter<Arrow> {

    ArrowExporter(Arrow arrow, CdxmlExporterContext context) {
        super(arrow, context, "Line");
    }

    @Override
    protected void appendBounds() {
        appendBoundingBox(List.of(graphicalElement.getHead().getLocation(), graphicalElement.getTail().getLocation()));
    }

    @Override
    protected void appendTypeSpecificAttributes() {
        appendAttributeWithSpace("ArrowType", "FullHead");
    }
}
