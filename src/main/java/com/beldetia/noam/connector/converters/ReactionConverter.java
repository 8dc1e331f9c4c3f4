/*
 * Converts a NOAM reaction into a Marvin reaction molecule: each reactant, product and agent goes
 * through the shared molecule converter and is added under its role, and a structure-less
 * component also gets a placeholder in the target Marvin document.
 */
package com.beldetia.noam.connector.converters;

import beldetia.struc.MDocument;
import beldetia.struc.NoStructure;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.ReactionDirection;

class ReactionConverter implements Converter<Reaction, RxnMolecule> {

  private final MoleculeConverter moleculeConverter;
  /**
   * The document in which the NoStructure placeholders for structure-less components are created.
   */
  private final MDocument document;

  ReactionConverter(final MoleculeConverter moleculeConverter, final MDocument mDocument) {
    this.moleculeConverter = moleculeConverter;
    document = mDocument;
  }


  @Override
  public RxnMolecule convert(final Reaction source) {

    final RxnMolecule result = new RxnMolecule();
    // Name and id both come from the reference id.
    result.setName(source.getReferenceId());
    result.setId(source.getReferenceId());

    // Only EQUILIBRIUM gives arrow type 3. Every other direction, including null, gives 0.
    result.setReactionArrowType(ReactionDirection.EQUILIBRIUM == source.getDirection()
        ? 3
        : RxnMolecule.REGULAR);

    // component types: 0 reactant, 1 product, 2 agent
    source.getReactants().forEach(reactant -> addConvertedComponent(reactant, result, RxnMolecule.REACTANTS));
    // Components are added role by role, reactants then products then agents, each role in the
    // order of the source's list.
    source.getProducts().forEach(product -> addConvertedComponent(product, result, RxnMolecule.PRODUCTS));
    source.getAgents().forEach(agent -> addConvertedComponent(agent, result, RxnMolecule.AGENTS));

    return result;
  }

  private void addConvertedComponent(final Molecule component, final RxnMolecule reaction, final int type) {
    // Every role goes through this one converter instance, and each component is converted on its
    // own.
    final beldetia.struc.Molecule convertedComponent = moleculeConverter.convert(component);
    reaction.addComponent(convertedComponent, type);
    // A NO_STRUCTURE component is still converted and added to the reaction before its placeholder
    // is created in the document.
    if (MoleculeNature.NO_STRUCTURE == component.getNature()) {
      NoStructure.createInDocumentFrom(convertedComponent, document);
    }
  }
}
