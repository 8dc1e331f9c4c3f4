package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.ChemicalDocument;

/**
 * Transforms a {@link ChemicalDocument} in place.
 */
@FunctionalInterface
public interface ChemicalDocumentTransformer {
    /**
     * Transforms {@code document} in place.
     * @param document the document being transformed
     */
    void transform(ChemicalDocument document);
}
