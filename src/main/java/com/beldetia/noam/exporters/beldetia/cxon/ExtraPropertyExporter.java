package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonProperty;

import java.math.BigDecimal;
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
     * stays a string. A number written as it reads back ("5", "2.5") becomes a number; anything
     * else, "007" and "1e3" too, stays a string.
     */
    private JsonProperty generateProperty(String key, String value) {
        if (Objects.equals(value, "true")) {
            return new JsonProperty(key, true);
        } else if (Objects.equals(value, "false")) {
            return new JsonProperty(key, false);
        }

        try {
            BigDecimal number = new BigDecimal(value);
            return number.toString().equals(value) ? new JsonProperty(key, number) : new JsonProperty(key, value);
        } catch (NumberFormatException e) {
            return new JsonProperty(key, value);
        }
    }
}
