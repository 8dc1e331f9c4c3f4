/*
 * Rewrites version numbers in "$version" and "$schema" JSON attributes to the schema provider's
 * version, then turns every line ending into the platform separator.
 */
package com.beldetia.noam.testutils;

import com.beldetia.noam.cxon.CxonSchemaProvider;

public enum CxonSanitizer {
    INSTANCE;

    private static final CxonSchemaProvider CXON_SCHEMA_PROVIDER;
    /**
     * Matches three dot-separated numbers plus up to 20 following non-quote characters, so
     * "1.2.3-rc1" matches whole.
     */
    private static final String VERSION_REGEX = "([0-9]+\\.[0-9]+\\.[0-9]+)[^\"]{0,20}";
    private static final String VERSION_ATR = "\"\\$version\": \"" + VERSION_REGEX + "\"";
    private static final String URL_ATR = "\"\\$schema\": \"https://schema-host.example/schema/cxon/" + VERSION_REGEX + "/schema.json\"";
    static {
        CXON_SCHEMA_PROVIDER = new CxonSchemaProvider();
    }


    public String sanitize(String content) {
        // The \\$ in each replacement yields a literal dollar sign, not a group reference.
        return
                content
                        .replaceAll(VERSION_ATR, "\"\\$version\": \"" + CXON_SCHEMA_PROVIDER.getVersionAsString()+"\"")
                        .replaceAll(URL_ATR, "\"\\$schema\": \"https://schema-host.example/schema/cxon/" + CXON_SCHEMA_PROVIDER.getVersionAsString() + "/schema.json\"")
                        .replaceAll("\r?\n", System.lineSeparator());

    }
}
