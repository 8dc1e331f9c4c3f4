package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.MoleculeBuilder;
import com.beldetia.noam.tools.model.builders.customizable.PositionVariationBondBuilder;

import java.util.List;

/**
 * Turns the VariableAttachment nodes of one molecule into position variation bonds: the node's
 * atom and every bond drawn to it leave the molecule, and each such bond comes back as a position
 * variation bond from the node's atoms to the atom at the bond's other end, drawn from where the
 * node stood. Nodes that belong to other molecules are not found in this one and change nothing.
 */
final class VariableAttachmentManager {

    private final MoleculeBuilder moleculeBuilder;

    private final List<VariableAttachment> variableAttachments;

    VariableAttachmentManager(MoleculeBuilder moleculeBuilder, List<VariableAttachment> variableAttachments) {
        this.moleculeBuilder = moleculeBuilder;
        this.variableAttachments = variableAttachments;
    }

    void handleBondBuilders() {
        variableAttachments.forEach(node -> moleculeBuilder
                .removeAtomBuilderIf(atomBuilder -> node.getAtomId().equals(atomBuilder.getReferenceId()))
                .forEach(nodeBuilder -> moleculeBuilder.removeBondBuilderFor(nodeBuilder)
                        .forEach(bondBuilder -> moleculeBuilder.add(new PositionVariationBondBuilder(
                                MultiAttachmentManager.endingAwayFrom(bondBuilder, node),
                                node.getNodeReferences(), node.getLocation())))));
    }
}
