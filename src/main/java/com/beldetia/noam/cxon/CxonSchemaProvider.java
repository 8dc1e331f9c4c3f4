package com.beldetia.noam.cxon;

/**
 * Names the CXON schema the exporter writes against: its version ("$version") and the address of
 * the schema of that version ("$schema").
 */
public class CxonSchemaProvider {

    private static final String VERSION = "1.0.0";
    private static final String SCHEMA_URL_PATTERN = "https://schema-host.example/schema/cxon/%s/schema.json";

    public String getVersionAsString() {
        return VERSION;
    }

    public String getSchemaUrl() {
        return String.format(SCHEMA_URL_PATTERN, VERSION);
    }
}
