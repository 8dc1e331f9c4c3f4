/*
 * Writes one scalar element whose attributes carry the id, the title (taken from key), the
 * convention and a dataType, with the value as its text content. The data type is either one set
 * through forceDataType before export or one inferred from the value.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;

class ScalarExporter extends ExporterSupport {

    static final String DATA_TYPE_ATTRIBUTE = "dataType";

    private final String id;
    private final String key;
    private final String value;
    private final String convention;

    private String forcedDataType;

    ScalarExporter(String id, String key, String value, String convention, DocumentWriter writer) {
        super(writer);
        this.id = id;
        this.key = key;
        this.value = value;
        this.convention = convention;
    }

    /**
     * Takes effect only if called before export; a non-null value skips inference entirely.
     */
    void forceDataType(String forcedDataType) {
        this.forcedDataType = forcedDataType;
    }

    @Override
    public void export() {
        beginElement("scalar");
        appendAttributeWithSpace("id", id);
        appendAttributeWithSpace("title", key);
        appendAttributeWithSpace("convention", convention);
        appendDataType();
        endElementNoLineBreak();
        append(value);
        closeElement();
    }

    private void appendDataType() {
        if (null != forcedDataType) {
            appendAttributeWithSpace(DATA_TYPE_ATTRIBUTE, forcedDataType);
            return;
        }

        // Inference runs in this order: case-insensitive "true" or "false" gives xsd:boolean,
        // anything Double.parseDouble accepts (e.g. "3.5" or "1e3") gives xsd:double, and
        // everything else (e.g. "abc") gives xsd:string.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            appendAttributeWithSpace(DATA_TYPE_ATTRIBUTE, "xsd:boolean");
            return;
        }

        try {
            Double.parseDouble(value);
            appendAttributeWithSpace(DATA_TYPE_ATTRIBUTE, "xsd:double");
        } catch (NumberFormatException e) {
            appendAttributeWithSpace(DATA_TYPE_ATTRIBUTE, "xsd:string");
        }
    }

}
