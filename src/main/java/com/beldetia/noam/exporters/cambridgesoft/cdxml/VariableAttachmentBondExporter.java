package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Referenceable;

/**
 * Exports helper bonds between the main atom and the potential variable attachment points of an atom, which are represented by the new node.
 */
class VariableAttachmentBondExporter extends BondLikeExporter {

    private final VariableAttachment variableAttachment;

    VariableAttachmentBondExporter(VariableAttachment variableAttachment, CdxmlExporterContext context) {
        super(context);
        this.variableAttachment = variableAttachment;
    }

    /**
     * The PositionVariationBond itself serves as the reference for the exported bond.
     */
    @Override protected BondLike getReference() {
        return variableAttachment.getBond();
    }

    /**
     * Get the starting point for the virtual bond representing the potential attachment points of an atom
     *
     * @return a referenceable; if multi is true, then the id of that referenceable refers to the <node> element in cdxml
     * otherwise it refers to the part of the <fragment> element in cdxml that represents the atom referenced
     * in the PositionVariationBond.getStartAtoms()
     */
    @Override protected Referenceable getStartAtom() {
        VariableAttachment.VariableAttachmentAtom startAtom = variableAttachment.getStartAtom();
        // A multi end connects to the synthetic VariableAttachment node. A single-atom end
        // connects directly to that atom, so no extra node is referenced.
        return startAtom.multi() ? startAtom : startAtom.atoms().get(0);
    }

    @Override protected Referenceable getEndAtom() {
        VariableAttachment.VariableAttachmentAtom endAtom = variableAttachment.getEndAtom();
        // Same rule as getStartAtom, applied to the end side.
        return endAtom.multi() ? endAtom : endAtom.atoms().get(0);
    }
}
