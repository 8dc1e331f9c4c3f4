/*
 * Adds bounds and fill to the line-based JSON: the result holds id, shape and any stroke object
 * from the parents, then the bounds as points.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.WithBoundsAndFill;

abstract class AbstractWithBoundsAndFillExporter extends AbstractWithLineExporter {

    protected WithBoundsAndFill boundBasedFillable;

    AbstractWithBoundsAndFillExporter(WithBoundsAndFill boundBasedFillable, String shapePropertyValue,
                                      String strokePropertyKey) {
        super(boundBasedFillable, shapePropertyValue, strokePropertyKey);
        this.boundBasedFillable = boundBasedFillable;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = super.toJson();
        json.addProperty("points", JsonFactory.getBoundsJsonArray(this.boundBasedFillable.getBounds()));
        // A missing fill color leaves out the "background" key instead of writing a default.
        this.boundBasedFillable.getFillColor().ifPresent(fillColor -> json.addProperty("background", fillColor));
        return json;
    }

}
