/*
 * Writes one molecule's record to a DocumentWriter: the index given at construction, a zero, the
 * count of atoms that are not attachment points, and then each such atom through a VmnAtomExporter
 * built with the shared document.
 */
package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Exports a molecule into VMN format.
 */
final class VmnMoleculeExporter {

    private Molecule molecule;

    private ChemicalDocument document;

    private int index;

    VmnMoleculeExporter(Molecule molecule, int index, ChemicalDocument document) {
        this.molecule = molecule;
        this.index = index;
        this.document = document;
    }

    void write(DocumentWriter writer) {
        writer.append(index);
        writer.append(0);
        // The count and the loop use the same filter, rebuilt on each call, so the header always
        // matches the number of atom records written after it.
        writer.append(atomsWithoutAttachmentPoints().size());

        for (Atom atom : atomsWithoutAttachmentPoints()) {
            VmnAtomExporter atomExporter = new VmnAtomExporter(atom, document);
            atomExporter.write(writer);
        }
    }

    private List<Atom> atomsWithoutAttachmentPoints() {
        return molecule.getAtoms().stream().filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT).collect(Collectors.toList());
    }
}
