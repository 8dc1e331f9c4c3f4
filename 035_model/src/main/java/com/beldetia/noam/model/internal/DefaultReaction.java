/*
 * Models a reaction as three ordered lists of molecules, for reactants, products and agents, plus
 * a direction that defaults to FORWARD. The add methods silently ignore null and allow the same
 * molecule more than once. The remove methods delete one equal occurrence and report whether
 * anything was removed. Getters return fresh ArrayList copies, so callers cannot change the
 * reaction's lists through them.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.ReactionDirection;

import java.util.ArrayList;
import java.util.List;

class DefaultReaction implements Reaction {

    private final String referenceId;

    /**
     * Default direction; it is never null because setDirection rejects null.
     */
    private ReactionDirection direction = ReactionDirection.FORWARD;

    private final List<Molecule> reactants;

    private final List<Molecule> products;

    private final List<Molecule> agents;

    DefaultReaction(final String referenceId) {
        this.referenceId = referenceId;

        this.reactants = new ArrayList<>();
        this.products = new ArrayList<>();
        this.agents = new ArrayList<>();
    }

    @Override
    public void setDirection(final ReactionDirection direction) {
        // Null is rejected with IllegalArgumentException rather than NullPointerException.
        if (null == direction) {
            throw new IllegalArgumentException("Reaction direction cannot be null.");
        }
        this.direction = direction;
    }

    @Override
    public ReactionDirection getDirection() {
        return direction;
    }

    @Override
    public void addReactant(final Molecule reactant) {
        // Null is dropped without error, and duplicates are not checked, so adding the same
        // molecule twice stores it twice.
        if (null != reactant) {
            reactants.add(reactant);
        }
    }

    @Override
    public void addProduct(final Molecule product) {
        if (null != product) {
            products.add(product);
        }
    }

    @Override
    public void addAgent(final Molecule agent) {
        if (null != agent) {
            agents.add(agent);
        }
    }

    @Override
    public boolean removeReactant(final Molecule reactant) {
        if (null != reactant) {
            // List.remove deletes only the first element equal to the argument. When a molecule
            // was added twice, one occurrence remains and the method returns true.
            return reactants.remove(reactant);
        } else {
            return false;
        }
    }

    @Override
    public boolean removeProduct(final Molecule product) {
        if (null != product) {
            return products.remove(product);
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAgent(final Molecule agent) {
        if (null != agent) {
            return agents.remove(agent);
        } else {
            return false;
        }
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public List<Molecule> getReactants() {
        // A new list is built on each call, but the Molecule objects in it are shared.
        return new ArrayList<>(reactants);
    }

    @Override
    public List<Molecule> getProducts() {
        return new ArrayList<>(products);
    }

    @Override
    public List<Molecule> getAgents() {
        return new ArrayList<>(agents);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        // Builds a summary line and then one section per role. For example, id r1 with two
        // reactants, one product and no agents gives the direction's text followed by "
        // Reaction(r1) of 2 reactants, 1 products and 0 agents.".
        sb.append(direction).append(" Reaction(");
        sb.append(getReferenceId());
        sb.append(") of ");
        sb.append(getReactants().size());
        sb.append(" reactants, ");
        sb.append(getProducts().size());
        sb.append(" products and ");
        sb.append(getAgents().size());
        sb.append(" agents.");
        sb.append(System.lineSeparator());

        sb.append("Reactants:");
        sb.append(System.lineSeparator());
        // Each molecule's own toString goes on its own line; the getters used here copy the lists
        // on every call.
        for (Molecule reactant : getReactants()) {
            sb.append(reactant.toString());
            sb.append(System.lineSeparator());
        }

        sb.append("Products:");
        sb.append(System.lineSeparator());
        for (Molecule product : getProducts()) {
            sb.append(product.toString());
            sb.append(System.lineSeparator());
        }

        sb.append("Agents:");
        sb.append(System.lineSeparator());
        for (Molecule agent : getAgents()) {
            sb.append(agent.toString());
            sb.append(System.lineSeparator());
        }

        return sb.toString();
    }

    @Override
    public void accept(final ModelElementVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean isEmpty() {
        // Reads the fields directly and ignores the direction, so a reaction whose only change is
        // a non-default direction still counts as empty.
        return reactants.isEmpty() && products.isEmpty() && agents.isEmpty();
    }
}
