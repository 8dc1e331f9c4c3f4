/*
 * Creates the StringTemplate model adaptors for the VMN export, with a new instance on every call.
 * The atom and R-definition adaptors are bound to a document and the molecule adaptor to a
 * numbering, so callers build them per document.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.numbering.NumberingSupport;

import org.stringtemplate.v4.ModelAdaptor;

public class AdaptorFactory {

    public ModelAdaptor documentAdaptor() {
        return new DocumentAdaptor();
    }

    public ModelAdaptor moleculeAdaptor(NumberingSupport numberingSupport) {
        return new MoleculeAdaptor(numberingSupport);
    }

    public ModelAdaptor atomAdaptor(ChemicalDocument document) {
        return new AtomAdaptor(document);
    }

    public ModelAdaptor bondAdaptor() {
        return new BondAdaptor();
    }

    public ModelAdaptor rDefinitionAdaptor(ChemicalDocument document) {
        return new RDefinitionAdaptor(document);
    }
}
