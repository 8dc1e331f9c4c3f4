package com.beldetia.noam.model;

import java.util.List;

/**
 * A reaction: reactant, product and agent molecules and a direction. It can be the scaffold of a Markush
 * structure.
 */
public interface Reaction extends MarkushScaffold {

    void setDirection(ReactionDirection direction);

    ReactionDirection getDirection();

    void addReactant(Molecule reactant);

    void addProduct(Molecule product);

    void addAgent(Molecule agent);

    boolean removeReactant(Molecule reactant);

    boolean removeProduct(Molecule product);

    boolean removeAgent(Molecule agent);

    List<Molecule> getReactants();

    List<Molecule> getProducts();

    List<Molecule> getAgents();

    /**
     * A reaction without reactants, products and agents is empty, whatever its direction.
     */
    @Override
    default boolean isEmpty() {
        return getReactants().isEmpty() && getProducts().isEmpty() && getAgents().isEmpty();
    }
}
