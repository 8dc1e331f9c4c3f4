package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Polygon;

/**
 * Writes a Polygon as a closed curve through its points.
 */
class PolygonExporter extends PathAsCurveExporter {

    PolygonExporter(Polygon polygon, CdxmlExporterContext context) {
        super(polygon, context);
    }
}
