/*
 * Gathers a reaction's id, an optional direction and lists of reactants, agents and products.
 * Build creates an empty reaction through the component factory, sets the direction if one was
 * given, then adds reactants, agents and products in that order, each in insertion order.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.ReactionDirection;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class ReactionBuilder implements Builder<Reaction>, HavingRefId {

    private final ComponentFactory componentFactory;

    private String refId;
    private ReactionDirection direction;
    private final List<Molecule> reactants;
    private final List<Molecule> agents;
    private final List<Molecule> products;

    public ReactionBuilder(ComponentFactory componentFactory) {
        refId = null;
        direction = null;
        reactants = new LinkedList<>();
        agents = new LinkedList<>();
        products = new LinkedList<>();
        this.componentFactory = componentFactory;
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public Optional<Reaction> build() {
        // Without a refId nothing is built and the collected molecules are not used.
        if (null == refId) {
            return Optional.empty();
        }

        Reaction reaction = componentFactory.createEmptyReaction(refId);

        // Without a direction, setDirection is not called and the reaction keeps whatever the
        // factory set.
        if (null != direction) {
            reaction.setDirection(direction);
        }

        reactants.forEach(reaction::addReactant);
        agents.forEach(reaction::addAgent);
        products.forEach(reaction::addProduct);

        return Optional.of(reaction);
    }

    public void setDirection(String direction) {
        // valueOf needs an exact constant name; an unknown value throws IllegalArgumentException.
        this.direction = ReactionDirection.valueOf(direction);
    }

    public void addReactants(List<Molecule> reactants) {
        // Each call appends, so several calls add all their molecules.
        this.reactants.addAll(reactants);
    }

    public void addAgents(List<Molecule> agents) {
        this.agents.addAll(agents);
    }

    public void addProducts(List<Molecule> products) {
        this.products.addAll(products);
    }
}
