/*
 * Presents a library molecule as a reaction. Direction is stored in the reaction arrow type, and
 * reactants, products and agents are stored as components of the underlying reaction molecule.
 * Every method casts the wrapped object to RxnMolecule, so the constructor accepts any Molecule
 * but each call throws ClassCastException unless it is one. Added molecules must be
 * MoleculeWrapper instances, and their wrapped molecule is what gets stored.
 */
package com.beldetia.noam.connector;

import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.ReactionDirection;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ReactionWrapper extends MoleculeWrapper
        implements NOAMReaction {

    ReactionWrapper(Molecule wrappedObject) {
        super(wrappedObject);
    }

    public void setDirection(ReactionDirection direction) {
        // arrow type 3: equilibrium, 0: regular forward arrow
        if (direction == ReactionDirection.EQUILIBRIUM) {
            ((RxnMolecule) wrappedObject).setReactionArrowType(3);
        } else {
            ((RxnMolecule) wrappedObject).setReactionArrowType(0);
        }
    }

    @Override
    public ReactionDirection getDirection() {
        // Only arrow type 3 reads back as EQUILIBRIUM; every other arrow type, including ones this
        // class never writes, reads as FORWARD.
        if (((RxnMolecule) wrappedObject).getReactionArrowType() == 3) {
            return ReactionDirection.EQUILIBRIUM;
        }
        return ReactionDirection.FORWARD;
    }

    /**
     * Component role 0 is used here, 1 in addProduct and 2 in addAgent.
     */
    public void addReactant(NOAMMolecule reactant) {
        ((RxnMolecule) wrappedObject)
                .addComponent(((MoleculeWrapper)reactant).getWrappedObject(), 0);
    }

    @Override
    public List<NOAMMolecule> getReactants() {
        // Builds a new list of new wrappers on each call, so changes to the returned list do not
        // reach the reaction.
        return Arrays.asList(((RxnMolecule) wrappedObject)
                    .getReactants())
                .stream()
                .map(x -> new MoleculeWrapper(x))
                .collect(Collectors.toList());
    }

    public void addProduct(NOAMMolecule product) {
        ((RxnMolecule) wrappedObject)
                .addComponent(((MoleculeWrapper)product).getWrappedObject(), 1);
    }

    @Override
    public List<NOAMMolecule> getProducts() {
        return Arrays.asList(((RxnMolecule) wrappedObject)
                    .getProducts())
                .stream()
                .map(x -> new MoleculeWrapper(x))
                .collect(Collectors.toList());
    }

    public void addAgent(NOAMMolecule agent) {
        ((RxnMolecule) wrappedObject)
                .addComponent(((MoleculeWrapper)agent).getWrappedObject(), 2);
    }

    @Override
    public List<NOAMMolecule> getAgents() {
        return Arrays.asList(((RxnMolecule) wrappedObject)
                .getAgents())
                .stream()
                .map(x -> new MoleculeWrapper(x))
                .collect(Collectors.toList());
    }

}
