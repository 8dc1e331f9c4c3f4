/*
 * Builds a model reaction from an RxnMolecule. Each reactant, agent and product is inverted by its
 * own MoleculeInverter and added, in source order, to the matching role. The arrow type then sets
 * the direction.
 */
package com.beldetia.noam.connector.inverters;

import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.ReactionDirection;

class ReactionInverter implements Inverter<RxnMolecule, Reaction> {

  @Override
  public Reaction invert(RxnMolecule source) {
    // The inverted reaction takes the source's id.
    Reaction invertedReaction = Inverter.COMPONENT_FACTORY.createEmptyReaction(source.getId());
    // Invert reactants, agents and products
    for (Molecule reactant : source.getReactants()) {
      MoleculeInverter moleculeInverter = new MoleculeInverter();
      invertedReaction.addReactant(moleculeInverter.invert(reactant));
    }
    for (Molecule agent : source.getAgents()) {
      MoleculeInverter moleculeInverter = new MoleculeInverter();
      invertedReaction.addAgent(moleculeInverter.invert(agent));
    }
    for (Molecule product : source.getProducts()) {
      MoleculeInverter moleculeInverter = new MoleculeInverter();
      invertedReaction.addProduct(moleculeInverter.invert(product));
    }
    // arrow type 3 is the equilibrium arrow
    if (source.getReactionArrowType() == 3) {
      invertedReaction.setDirection(ReactionDirection.EQUILIBRIUM);
    } else {
      // Any arrow type other than 3 is mapped to FORWARD, so only the equilibrium arrow gets a
      // direction of its own.
      invertedReaction.setDirection(ReactionDirection.FORWARD);
    }
    return invertedReaction;
  }
}
