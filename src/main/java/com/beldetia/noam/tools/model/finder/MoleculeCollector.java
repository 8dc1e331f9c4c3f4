package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.ChemicalDocument;

/**
 * The molecules of a document in search order; see {@link MoleculeStreamCollector}.
 */
public class MoleculeCollector extends MoleculeStreamCollector {

    public MoleculeCollector(ChemicalDocument document) {
        super(document);
    }
}
