package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Path;

import java.util.List;

/**
 * Writes a two-point Path as a graphic element of type Line between its points.
 */
class PathAsLineExporter extends PlainGraphicalElementExporter<Path> {

    PathAsLineExporter(Path path, CdxmlExporterContext context) {
        super(path, context, "Line");
    }

    @Override
    protected void appendBounds() {
        appendBoundingBox(List.of(graphicalElement.getPoints().get(1), graphicalElement.getPoints().get(0)));
    }
}
