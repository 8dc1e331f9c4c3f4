/*
 * Changes a chemical document in place and returns nothing.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.model.ChemicalDocument;

public interface DocumentTransform {

    void transform(ChemicalDocument document);
}
