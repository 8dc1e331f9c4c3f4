/*
 * Exports a PolyLine as a "LINE" shape whose stroke goes under the "line" key. It replaces the
 * rectangle corners with the polyline's own points, in their stored order.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.graphical.PolyLine;

import java.util.List;
import java.util.stream.Collectors;

/**
 * PolyLine exporter.
 */

class PolyLineExporter extends ShapeExporter {

    private final PolyLine polyLine;

    public PolyLineExporter(final PolyLine polyLine) {
        super(polyLine, "LINE", "line");
        this.polyLine = polyLine;
    }

    @Override
    protected List<JsonValue> getPointJsonArray() {
        // The <JsonValue> type witness makes the stream collect into List<JsonValue> as the
        // override requires; no bounding rectangle is needed on this path.
        return polyLine.getPoints().stream().<JsonValue>map(JsonFactory::toCoordinate).collect(Collectors.toList());
    }
}
