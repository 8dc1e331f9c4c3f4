/*
 * A reaction arrow collects the mols registered as reactants, products and agents, and tells each
 * of them that it is their owner reaction. prepare creates an empty reaction and registers the
 * arrow with the parent. applyTo later fills the reaction from each owner's molecule and sends the
 * reaction to the parent's Markush structure or to the document. Start and end points come from
 * the box edges and the reversed flag.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

public class SKCSpecifiedRxnArrow extends SKCBoxBoundedObject {

    /**
     * Null until prepare, so applyTo depends on prepare having run first.
     */
    private Reaction reaction;

    /**
     * Owner mols are stored rather than molecules, so applyTo reads each mol's molecule as it
     * stands after prepare, inheritance or detaching.
     */
    private List<SKCSpecifiedMol> reactantOwners = new LinkedList<>();

    private List<SKCSpecifiedMol> productOwners = new LinkedList<>();

    private List<SKCSpecifiedMol> agentOwners = new LinkedList<>();

    private boolean reversed = false;

    SKCSpecifiedRxnArrow(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory) {
        super.prepare(componentFactory, graphicalElementFactory);
        reaction = componentFactory.createEmptyReaction(String.valueOf(refId));
        getParent().setReactionArrow(this);
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {

        // Components are added in registration order, reactants first, then products, then agents.
        reactantOwners.forEach(reactantOwner -> reaction.addReactant(reactantOwner.getMolecule()));

        productOwners.forEach(productOwner -> reaction.addProduct(productOwner.getMolecule()));

        agentOwners.forEach(agentOwner -> reaction.addAgent(agentOwner.getMolecule()));

        // A reaction with Markush components goes to the owner Markush structure instead of the document
        if (doesAnyReactionComponentHaveAMarkushRole()) {
            getParent().addScaffoldToMarkush(reaction, componentFactory);
        } else {
            document.addReaction(reaction);
        }
    }

    private boolean doesAnyReactionComponentHaveAMarkushRole() {
        // True when at least one reactant, agent or product has a Markush role other than NONE; an
        // empty reaction yields false.
        return Stream.concat(Stream.concat(
                reaction.getReactants().stream(), reaction.getAgents().stream()), reaction.getProducts().stream())
                .anyMatch(m -> MarkushRole.NONE != m.getMarkushRole());
    }

    void addReactant(SKCSpecifiedMol reactantOwner) {
        reactantOwners.add(reactantOwner);
        // Setting the owner reaction keeps a no-structure mol from adding its molecule to the
        // document by itself.
        reactantOwner.setOwnerReaction(this);
    }

    void addProduct(SKCSpecifiedMol productOwner) {
        productOwners.add(productOwner);
        productOwner.setOwnerReaction(this);
    }

    void addAgent(SKCSpecifiedMol agentOwner) {
        agentOwners.add(agentOwner);
        agentOwner.setOwnerReaction(this);
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public Point getStart() {
        // Without reversal the start is the center of the left edge and the end that of the right
        // edge; reversing swaps the two edges.
        if (isReversed()) {
            return GeomUtilities.center(new Point[]{bottomRight, topRight});
        } else {
            return GeomUtilities.center(new Point[]{bottomLeft, topLeft});
        }
    }

    public Point getEnd() {
        if (isReversed()) {
            return GeomUtilities.center(new Point[]{bottomLeft, topLeft});
        } else {
            return GeomUtilities.center(new Point[]{bottomRight, topRight});
        }
    }
}
