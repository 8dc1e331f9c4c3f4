package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Arc;

import java.util.List;

/**
 * Writes an Arc as a graphic element of type Arc, bounded by its start and end points.
 */
class ArcExporter extends PlainGraphicalElementExporter<Arc> {

    ArcExporter(Arc arc, CdxmlExporterContext context) {
        super(arc, context, "Arc");
    }

    @Override
    protected void appendBounds() {
        appendBoundingBox(List.of(graphicalElement.getStart(), graphicalElement.getEnd()));
    }
}
