/*
 * Writes a path graphic as the inherited line-element JSON tagged "PATH", adding its points as
 * coordinates and a smoothened flag.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonProperty;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.model.graphical.Path;

import java.util.List;
import java.util.stream.Collectors;

class PathExporter extends AbstractWithLineExporter {
    private final Path path;

    public PathExporter(Path path) {
        super(path, "PATH", "line");
        this.path = path;
    }

    @Override
    public JsonObject toJson(){
        JsonObject jsonObject = super.toJson();
        jsonObject.addArray("points", getPointJsonArray());
        // Written only when true, so an absent key means the path is not smoothened.
        if (path.isSmoothened()) {
            jsonObject.addProperty(new JsonProperty("smoothened", true));
        }
        return jsonObject;

    }

    /**
     * Keeps the path's point order, converting each point with JsonFactory.toCoordinate.
     */
    private List<JsonValue> getPointJsonArray() {
       return path.getPoints().stream()
                .map(JsonFactory::toCoordinate)
                .collect(Collectors.toList());
    }
}
