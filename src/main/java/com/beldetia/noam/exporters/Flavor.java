/*
 * Lists the export formats, each pairing a media-type string with binary and text flags. In the
 * constants given the two flags are always opposite: only VMN is binary, while every other format
 * is text.
 */
package com.beldetia.noam.exporters;

public enum Flavor {
    INCHI("text/inchi", false, true),
    INCHI_KEY("text/inchikey", false, true),
    VMN("chemical/vmn", true, false),
    MRV("chemical/mrv", false, true),
    CXON("chemical/cxon", false, true),
    JSON("chemical/json", false, true),
    ;

    private String value;
    private boolean binary;
    private boolean text;

    Flavor(String value, boolean binary, boolean text) {
        this.value = value;
        this.binary = binary;
        this.text = text;
    }

    public boolean isBinary() {
        return binary;
    }

    public boolean isText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
