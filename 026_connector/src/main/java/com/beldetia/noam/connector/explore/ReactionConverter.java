/*
 * Builds an RxnMolecule from a NOAM reaction. The reaction's reference id becomes both its name
 * and its id, and the arrow type is picked from its direction. Every reactant, product and agent
 * is converted by the shared molecule converter and added with its role. Components with no
 * structure are also registered in the target document.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.NoStructure;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.ReactionDirection;

class ReactionConverter implements Converter<NOAMReaction, RxnMolecule> {

    private final MoleculeConverter moleculeConverter;
    private final MDocument document;

    ReactionConverter(MoleculeConverter moleculeConverter, MDocument mDocument) {
        this.moleculeConverter = moleculeConverter;
        this.document = mDocument;
    }

    @Override
    public RxnMolecule convert(NOAMReaction source) {
        RxnMolecule result = new RxnMolecule();
        result.setName(source.getReferenceId());
        result.setId(source.getReferenceId());
        // Arrow type 3 is used only for EQUILIBRIUM; every other direction gets 0.
        result.setReactionArrowType(ReactionDirection.EQUILIBRIUM == source.getDirection()
            ?
            3
            :
            0);

        // Role codes passed on are 0 for reactants, 1 for products and 2 for agents; each list is
        // added in its own order.
        source.getReactants().forEach(reactant -> addConvertedComponent(reactant, result, 0));
        source.getProducts().forEach(product -> addConvertedComponent(product, result, 1));
        source.getAgents().forEach(agent -> addConvertedComponent(agent, result, 2));

        return result;
    }

    private void addConvertedComponent(NOAMMolecule component, RxnMolecule reaction, int type) {
        Molecule convertedComponent = moleculeConverter.convert(component);
        reaction.addComponent(convertedComponent, type);
        if (MoleculeNature.NO_STRUCTURE == component.getNature()) {
            NoStructure.createInDocumentFrom(convertedComponent, document);
        }
    }
}
