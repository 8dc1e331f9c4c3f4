package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonProperty;

import java.util.Map;
import java.util.Objects;

public class ExtraPropertyExporter implements JsonExporter {
    private final Map<String, String> extraProperties;

    public ExtraPropertyExporter(Map<String, String> extraProperties) {
        this.extraProperties = extraProperties;
    }

    @Override
    public JsonObject toJson() {
        JsonObject extraPropertiesJson = new JsonObject();
        // Properties come out in the map's own iteration order.
        extraProperties.forEach((key, value) -> {
            extraPropertiesJson.addProperty(generateProperty(key, value));
        });
        return extraPropertiesJson;

    }

    /**
     * Values are typed by their content. Exactly "true" or "false" become booleans, so "TRUE"
     * stays a string. Anything Double.parseDouble accepts becomes a number, for example "1e3"
     * becomes 1000.0. Everything else stays a string.
     */
    private JsonProperty generateProperty(String key, String value) {
        if (Objects.equals(value, "true")) {
            return new JsonProperty(key, true);
        } else if (Objects.equals(value, "false")) {
            return new JsonProperty(key, false);
        }

        try {
            double number = Double.parseDouble(value);
            // "NaN" and "Infinity" parse, but JSON numbers cannot hold them, so they are kept as
            // text.
            return Double.isFinite(number) ? new JsonProperty(key, number) : new JsonProperty(key, value);
        } catch (NumberFormatException e) {
            return new JsonProperty(key, value);
        }
    }
}
