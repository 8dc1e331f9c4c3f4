/*
 * Writes an arc as a graphical element with shape "ARC", its stroke under "line", its start and
 * end as a two-point array and its ellipse parameters under "arc".
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonProperty;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.graphical.Arc;

import java.util.List;

class ArcExporter extends AbstractWithLineExporter {

    private final Arc arc;

    public ArcExporter(Arc arc) {
        super(arc, "ARC", "line");
        this.arc = arc;
    }

    @Override
    public JsonObject toJson() {
        JsonObject jsonObject = super.toJson();

        jsonObject.addArray("points", getPointJsonArray());
        // The arc parameters go through ArcParamsExporter, the same writer arrows use.
        jsonObject.addProperty(new JsonProperty("arc", new ArcParamsExporter(this.arc.getArcParams()).toJson()));

        return jsonObject;
    }

    private List<JsonValue> getPointJsonArray() {
        // List.of gives an unmodifiable two-element list, start first and end second.
        return List.of(
                JsonFactory.toCoordinate(arc.getStart()),
                JsonFactory.toCoordinate(arc.getEnd())
        );
    }
}
