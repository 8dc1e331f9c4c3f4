package com.beldetia.noam.importers;

/**
 * How much an importer writes into the document besides the content of the input. The CDXML
 * importer writes the format's display defaults into the document only for
 * {@link #STYLED_DOCUMENT_WITH_DEFAULTS}.
 */
public enum ImportFlavor {

    /**
     * The document holds what the input holds; no display defaults are added. This is what a
     * context gives when no flavor is chosen, like the exporters' default flavor.
     */
    PLAIN_DOCUMENT,

    /**
     * The format's display defaults are written into the document as well.
     */
    STYLED_DOCUMENT_WITH_DEFAULTS
}
