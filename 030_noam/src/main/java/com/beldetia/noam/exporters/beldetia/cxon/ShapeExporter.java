/*
 * Base class for exporters of Shape objects. toJson writes id, shape tag and points, then the fill
 * colour under "background" if allowed and present, then a stroke object under the key the
 * subclass chose. It writes "id" and "shape" itself rather than calling super.toJson, but still
 * calls getPointJsonArray, which subclasses may override.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.Shape;

import java.util.Optional;

/**
 * Export shape objects.
 */
abstract class ShapeExporter extends GraphicalObjectExporter implements JsonExporter {

    protected final Shape shape;
    /**
     * The JSON key that holds the stroke object, for example "line" in PolyLineExporter.
     */
    protected final String strokePropertyKey;
    /**
     * When false, the fill colour is never written, even if the shape has one.
     */
    protected final boolean canHaveBackground;

    /**
     * Shapes built through this constructor may carry a background.
     */
    ShapeExporter(final Shape shape, final String shapePropertyValue, final String strokePropertyKey) {
        this(shape, shapePropertyValue, strokePropertyKey, true);
    }

    ShapeExporter(final Shape shape, final String shapePropertyValue, final String strokePropertyKey,
            final boolean canHaveBackground) {
        // An absent bounding rectangle becomes null; that only works for subclasses that override
        // getPointJsonArray, otherwise toJson throws.
        super(shape.getReferenceId(), shape.getBoundingRectangle().orElse(null), shapePropertyValue);
        this.shape = shape;
        this.strokePropertyKey = strokePropertyKey;
        this.canHaveBackground = canHaveBackground;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject shapeJson = new JsonObject();

        shapeJson.addProperty("id", referenceId);
        shapeJson.addProperty("shape", shapePropertyValue);
        shapeJson.addArray("points", getPointJsonArray());
        if (canHaveBackground) {
            shape.getFillColor().ifPresent(c -> shapeJson.addProperty("background", c.getValue()));
        }
        createStroke().ifPresent(strk -> shapeJson.addProperty(strokePropertyKey, strk));
        return shapeJson;
    }

    /**
     * Returns empty when both line colour and thickness are absent; otherwise the object holds
     * whichever is present, e.g. thickness 2 with no colour gives {"thickness": 2.0}.
     */
    protected Optional<JsonObject> createStroke() {
        if (shape.getLineColor().isEmpty() && shape.getLineThickness().isEmpty()) {
            return Optional.empty();
        }
        final JsonObject strokeJson = new JsonObject();

        shape.getLineColor().ifPresent(color -> strokeJson.addProperty("color", color.getValue()));
        shape.getLineThickness().ifPresent(thickness -> strokeJson.addProperty("thickness", thickness.doubleValue()));
        return Optional.of(strokeJson);
    }

}
