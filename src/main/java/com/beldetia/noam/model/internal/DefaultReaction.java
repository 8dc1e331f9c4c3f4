/*
 * Holds one reaction as three lists of molecules (reactants, products and agents), plus a
 * reference id and a direction that starts as FORWARD. The add and remove methods are the only way
 * to change the lists, and they skip null. The getters return fresh copies. Equality and hashing
 * look only at the three lists, while toString also shows the id and direction.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.ReactionDirection;

import java.util.ArrayList;
import java.util.List;

class DefaultReaction implements Reaction {

    private String referenceId;
    /**
     * setDirection rejects null, so the direction is never null.
     */
    private ReactionDirection direction = ReactionDirection.FORWARD;
    private List<Molecule> reactants;
    private List<Molecule> products;
    private List<Molecule> agents;

    DefaultReaction(String referenceId) {
        this.referenceId = referenceId;
        reactants = new ArrayList<>();
        products = new ArrayList<>();
        agents = new ArrayList<>();
    }

    @Override
    public void setDirection(ReactionDirection direction) {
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
    public void addReactant(Molecule reactant) {
        // A null molecule is dropped without error, unlike in setDirection. Duplicates are kept,
        // so the same molecule can appear twice.
        if (null != reactant) {
            reactants.add(reactant);
        }
    }

    @Override
    public void addProduct(Molecule product) {
        if (null != product) {
            products.add(product);
        }
    }

    @Override
    public void addAgent(Molecule agent) {
        if (null != agent) {
            agents.add(agent);
        }
    }

    @Override
    public boolean removeReactant(Molecule reactant) {
        if (null != reactant) {
            // Removes only the first element that equals the argument and reports whether one was
            // found. A null argument gives false.
            return reactants.remove(reactant);
        }
        return false;
    }

    @Override
    public boolean removeProduct(Molecule product) {
        if (null != product) {
            return products.remove(product);
        }
        return false;
    }

    @Override
    public boolean removeAgent(Molecule agent) {
        if (null != agent) {
            return agents.remove(agent);
        }
        return false;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public List<Molecule> getReactants() {
        // Because this is a copy, changes to the returned list never reach the reaction.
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
    public int hashCode() {
        // Adds up the element hashes, so list order does not change the value. Lists that are
        // equal always give equal sums, which keeps this consistent with equals. Like equals, it
        // leaves out the id and direction.
        return reactants.stream().mapToInt(Object::hashCode).sum()
            + products.stream().mapToInt(Object::hashCode).sum()
            + agents.stream().mapToInt(Object::hashCode).sum();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DefaultReaction)) {
            return false;
        }
        DefaultReaction other = (DefaultReaction) obj;
        // Order counts here: reactants [A, B] and [B, A] are not equal. Two reactions with
        // different ids or directions but the same lists are equal.
        return reactants.equals(other.reactants) && products.equals(other.products) && agents.equals(other.agents);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For example, a FORWARD reaction R1 with two reactants, one product and no agents begins
        // "FORWARD Reaction(R1) of 2 reactants, 1 products and 0 agents.", then lists each
        // molecule on its own line under its heading.
        sb.append(direction + " Reaction(");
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
    public void accept(ModelElementVisitor visitor) {
        visitor.visit(this);
    }

}
