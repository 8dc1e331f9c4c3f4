/*
 * Declares the accessors through which the converters in this package obtain one another and the
 * maps from model atoms, bonds, molecules and graphical elements to their struc counterparts.
 * Every accessor except getDocumentConverter is scoped to a source ChemicalDocument. The group,
 * Markush and reaction converters are also tied to a target Molecule or MDocument.
 */
package com.beldetia.noam.connector.converters;

import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.Map;

public interface ConverterFactory {

    DocumentConverter getDocumentConverter();

    AtomConverter getAtomConverter(ChemicalDocument noamDocument);

    /**
     * Map from model atoms to converted MolAtoms for one document, the kind of lookup
     * BondConverter needs to resolve bond ends.
     */
    Map<Atom, MolAtom> getAtomStore(ChemicalDocument noamDocument);

    BondConverter getBondConverter(ChemicalDocument noamDocument);

    Map<Bond, MolBond> getBondStore(ChemicalDocument noamDocument);

    GroupConverter getGroupConverter(ChemicalDocument noamDocument, Molecule molecule);

    MoleculeConverter getMoleculeConverter(ChemicalDocument noamDocument);

    MarkushConverter getMarkushConverter(ChemicalDocument noamDocument, MDocument mDocument);

    ReactionConverter getReactionConverter(ChemicalDocument noamDocument, MDocument mDocument);

    Map<com.beldetia.noam.model.Molecule, Molecule> getMoleculeStore(ChemicalDocument noamDocument);

    Map<com.beldetia.noam.model.Molecule, Sgroup> getGroupStore(ChemicalDocument noamDocument);

    Map<GraphicalElement, MObject> getGraphicalElementStore(ChemicalDocument noamDocument);

}
