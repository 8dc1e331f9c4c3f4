/*
 * Adds two values used in atom export to a copied CdxmlExporterContext: a
 * multiple-attachment-point flag and the molecule that contains the atoms.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Molecule;

/**
 * Context data specific to Atom exporter.
 */
public class AtomExporterContext extends CdxmlExporterContext {
    private final boolean multipleAttachmentPoints;
    private final Molecule containingMolecule;

    /**
     * The base state comes from the given context through the superclass copy constructor.
     */
    AtomExporterContext(CdxmlExporterContext toCopy, boolean multipleAttachmentPoints, Molecule containingMolecule) {
        super(toCopy);
        this.multipleAttachmentPoints = multipleAttachmentPoints;
        this.containingMolecule = containingMolecule;
    }

    public boolean isMultipleAttachmentPoint() {
        return multipleAttachmentPoints;
    }

    public Molecule getContainingMolecule() {
        return containingMolecule;
    }
}
