package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.model.NOAMChemicalDocument;

/**
 * With this class we can design different single transformers in the NOAM importers, that visit the model and transform
 * anything they want about it, be it attributes, objects, or their hierarchy. By using this we can separate import
 * of the complex structure, from transformation of that structure.
 * <p>
 * It can be used by Java 8 lambdas, or from classes implementing this interface. However be sure to write the tests
 * when implementing anything from here.
 */
@FunctionalInterface
public interface NOAMChemicalDocumentTransformer {
    /**
     * Works on the given document in place. There is no return value, so every change must be made
     * on document itself.
     */
    void transform(final NOAMChemicalDocument document);
}
