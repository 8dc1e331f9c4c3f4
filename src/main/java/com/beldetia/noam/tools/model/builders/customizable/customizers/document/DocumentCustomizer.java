package com.beldetia.noam.tools.model.builders.customizable.customizers.document;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.DisplayProperties;

/**
 * Changes a fully built document; the document builder runs each one last, with the document's
 * display properties.
 */
public interface DocumentCustomizer {

    void customize(ChemicalDocument document, DisplayProperties displayProperties);
}
