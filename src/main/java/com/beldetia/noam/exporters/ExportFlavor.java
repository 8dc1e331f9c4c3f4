package com.beldetia.noam.exporters;

/**
 * Describes the intent and the target of an export. It is used to determine how much information shall be exported,
 * for example should all attributes with default values be exported, so that the file is as human readable as
 * possible.
 */
public enum ExportFlavor {
    CHEMICAL_CONTENT_ONLY,
    /**
     * Default flavor for both DocumentExporterContext and its builder.
     */
    WITHOUT_DISPLAY_DEFAULTS,
    WITH_DISPLAY_DEFAULTS
}
