/*
 * Public entry point for numbering; each call scans the whole document again and returns a new,
 * independent snapshot.
 */
package com.beldetia.noam.model.numbering;

import com.beldetia.noam.model.ChemicalDocument;

/**
 * see {@link NumberingSupport}
 */
public final class NumberingSupportFactory {

    private NumberingSupportFactory() {
        // utility class
    }

    public final static NumberingSupport forDocument(ChemicalDocument document) {
        return new DocumentNumberingSupport(document);
    }

}
