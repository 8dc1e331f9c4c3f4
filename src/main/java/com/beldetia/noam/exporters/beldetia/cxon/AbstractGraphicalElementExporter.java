/*
 * Base JSON writer for graphical elements: toJson starts every element object with its reference
 * id under "id" and a fixed shape name under "shape", and subclasses call it first before adding
 * their own keys.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.GraphicalElement;

abstract class AbstractGraphicalElementExporter implements JsonExporter {

    protected final GraphicalElement graphicalElement;
    /**
     * The shape name each subclass passes up, such as "IMAGE" or "ARC".
     */
    protected final String shapePropertyValue;

    AbstractGraphicalElementExporter(GraphicalElement graphicalElement, String shapePropertyValue) {
        this.graphicalElement = graphicalElement;
        this.shapePropertyValue = shapePropertyValue;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", this.graphicalElement.getReferenceId());
        json.addProperty("shape", this.shapePropertyValue);
        return json;
    }

}
