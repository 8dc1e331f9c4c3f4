package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.BondBuilder;
import com.beldetia.noam.tools.model.builders.customizable.ComplexCoordinateBondBuilder;
import com.beldetia.noam.tools.model.builders.customizable.MoleculeBuilder;

import java.util.List;

/**
 * Turns the MultiAttachment nodes of one molecule into complex coordinate bonds: the node's atom
 * and every bond drawn to it leave the molecule, and each such bond comes back as a complex
 * coordinate bond from the node's atoms to the atom at the bond's other end, drawn from where the
 * node stood. Nodes that belong to other molecules are not found in this one and change nothing.
 */
final class MultiAttachmentManager {

    private final MoleculeBuilder moleculeBuilder;

    private final List<MultiAttachment> multiAttachments;

    MultiAttachmentManager(MoleculeBuilder moleculeBuilder, List<MultiAttachment> multiAttachments) {
        this.moleculeBuilder = moleculeBuilder;
        this.multiAttachments = multiAttachments;
    }

    void handleBondBuilders() {
        multiAttachments.forEach(node -> moleculeBuilder
                .removeAtomBuilderIf(atomBuilder -> node.getAtomId().equals(atomBuilder.getReferenceId()))
                .forEach(nodeBuilder -> moleculeBuilder.removeBondBuilderFor(nodeBuilder)
                        .forEach(bondBuilder -> moleculeBuilder.add(new ComplexCoordinateBondBuilder(
                                endingAwayFrom(bondBuilder, node), node.getNodeReferences(), node.getLocation())))));
    }

    /**
     * The new bond takes the plain bond's end atom as its own, so a bond that ends at the node is
     * given the atom at its start as end atom.
     */
    static BondBuilder endingAwayFrom(BondBuilder bondBuilder, AttachmentNode node) {
        if (node.getAtomId().equals(bondBuilder.getEndAtomReferenceId())) {
            bondBuilder.setEndAtomReferenceId(bondBuilder.getStartAtomReferenceId());
        }
        return bondBuilder;
    }
}
