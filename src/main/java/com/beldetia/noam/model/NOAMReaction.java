package com.beldetia.noam.model;

import java.util.List;

/**
 * Reactants, products and agents are kept as three lists; each molecule also has its own
 * ReactionComponent property with matching values.
 */
public interface NOAMReaction extends NOAMMarkushScaffold {

    void setDirection(ReactionDirection reactionDirection);
    ReactionDirection getDirection();


    /**
     * creates a new reactant
     *
     * @param molecule the molecule of the new reactant
     */
    void addReactant(NOAMMolecule molecule);

    /**
     * creates a new product
     *
     * @param molecule the molecule of the new product
     */
    void addProduct(NOAMMolecule molecule);

    /**
     * creates a new agent
     *
     * @param molecule the molecule of the new agent
     */
    void addAgent(NOAMMolecule molecule);

    /**
     * @return a list of the reactant molecules of this reaction
     */
    List<NOAMMolecule> getReactants();

    /**
     * @return a list of the product molecules of this reaction
     */
    List<NOAMMolecule> getProducts();

    /**
     * @return a list of the agent molecules of this reaction
     */
    List<NOAMMolecule> getAgents();
}
