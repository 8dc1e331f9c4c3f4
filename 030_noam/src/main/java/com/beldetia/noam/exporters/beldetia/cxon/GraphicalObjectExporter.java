/*
 * Base class for JSON exporters of graphical objects. It holds the id, the bounding rectangle and
 * the shape tag that a subclass passes to its constructor. Its toJson writes only "id" and
 * "shape". getPointJsonArray turns the rectangle's four corners into coordinate values, and
 * subclasses either add it under "points" themselves or override it to supply other points.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.List;

/**
 *
 * Base class for exporting images, shapes and other graphical objects
 */

abstract class GraphicalObjectExporter implements JsonExporter {

    protected final String referenceId;
    /**
     * Can be null, because ShapeExporter passes orElse(null) when a shape has no rectangle; only
     * getPointJsonArray reads it, and it throws in that case.
     */
    private final Rectangle boundingRectangle;
    protected final String shapePropertyValue;

    GraphicalObjectExporter(final String referenceId, final Rectangle boundingRectangle,
                            final String shapePropertyValue) {
        this.referenceId = referenceId;
        this.boundingRectangle = boundingRectangle;
        this.shapePropertyValue = shapePropertyValue;
    }

    /**
     * Returns an immutable List.of with the corners in a fixed order: top-left, top-right,
     * bottom-right, bottom-left, each converted by JsonFactory.toCoordinate.
     */
    protected List<JsonValue> getPointJsonArray() {
        // A missing rectangle fails the whole export with a RuntimeException instead of writing an
        // empty or partial point list.
        if (null == boundingRectangle) {
            throw new RuntimeException("Graphical object without a boundngRectangle is exporting this rectangle's points");
        }
        final JsonValue topLeft = JsonFactory.toCoordinate(boundingRectangle.getTopLeft());
        final JsonValue topRight = JsonFactory.toCoordinate(boundingRectangle.getTopRight());
        final JsonValue bottomRight = JsonFactory.toCoordinate(boundingRectangle.getBottomRight());
        final JsonValue bottomLeft = JsonFactory.toCoordinate(boundingRectangle.getBottomLeft());
        return List.of(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public JsonObject toJson() {
        final JsonObject json = new JsonObject();

        json.addProperty("id", referenceId);
        json.addProperty("shape", shapePropertyValue);
        return json;
    }
}
