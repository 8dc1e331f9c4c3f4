/*
 * Assembles a Reaction from a reference id, an optional direction and three molecule lists for
 * reactants, agents and products. The setters and add methods may be called in any order before
 * build. Build asks the ComponentFactory for an empty reaction, applies the direction if one was
 * set, then adds the molecules role by role.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.ReactionDirection;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public final class ReactionBuilder implements Builder<Reaction>, HavingRefId {

    private final ComponentFactory componentFactory;
    private String refId = null;
    private ReactionDirection direction = null;
    /**
     * The add methods append to these lists, so repeated calls accumulate, and duplicates and
     * order are kept as given.
     */
    private final List<Molecule> reactants = new LinkedList<>();
    private final List<Molecule> agents = new LinkedList<>();
    private final List<Molecule> products = new LinkedList<>();

    public ReactionBuilder(ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    /**
     * Creates the <code>Reaction</code> with the collected direction, reactants, agents and products.
     *
     * @return an {@link Optional} containing the {@link Reaction}
     */
    @Override
    public Optional<Reaction> build() {
        // With no id, nothing is built and the collected molecules are ignored.
        if (null == refId) {
            return Optional.empty();
        }

        Reaction reaction = componentFactory.createEmptyReaction(refId);
        // A null direction leaves whatever direction the factory gave the new reaction.
        if (null != direction) {
            reaction.setDirection(direction);
        }

        reactants.forEach(reaction::addReactant);
        agents.forEach(reaction::addAgent);
        products.forEach(reaction::addProduct);

        return Optional.of(reaction);
    }

    public void setDirection(String direction) {
        // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for any
        // other text, or NullPointerException for null.
        this.direction = ReactionDirection.valueOf(direction);
    }

    public void addReactants(List<Molecule> reactants) {
        // List.addAll throws NullPointerException when given a null list.
        this.reactants.addAll(reactants);
    }

    public void addAgents(List<Molecule> agents) {
        this.agents.addAll(agents);
    }

    public void addProducts(List<Molecule> products) {
        this.products.addAll(products);
    }
}
