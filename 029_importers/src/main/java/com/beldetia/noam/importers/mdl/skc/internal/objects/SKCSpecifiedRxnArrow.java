/*
 * Turns a sketch reaction arrow into a NOAM reaction. At prepare it creates an empty reaction
 * named by refId and registers itself with its parent. Molecule nodes are attached through
 * addReactant, addProduct and addAgent, which also record this arrow on each node. At applyTo the
 * current molecules of those nodes fill the reaction, which then goes either to the parent's
 * Markush scaffold or to the document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

public class SKCSpecifiedRxnArrow extends SKCBoxBoundedObject {
    private NOAMReaction reaction;
    /**
     * Nodes are stored, not molecules, so applyTo reads each node's molecule at that time,
     * including one replaced by updateMoleculeToBeSelfOwned.
     */
    private List<SKCSpecifiedMol> reactantOwners = new LinkedList<>();
    private List<SKCSpecifiedMol> productOwners = new LinkedList<>();
    private List<SKCSpecifiedMol> agentOwners = new LinkedList<>();

    private boolean reversed = false;

    SKCSpecifiedRxnArrow(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        super.prepare(componentFactory, graphicalElementFactory);
        this.reaction = componentFactory.createEmptyReaction(String.valueOf(refId));
        getParent().setReactionArrow(this);
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        reactantOwners.forEach(reactantOwner -> reaction.addReactant(reactantOwner.getMolecule()));
        productOwners.forEach(productOwner -> reaction.addProduct(productOwner.getMolecule()));
        agentOwners.forEach(agentOwner -> reaction.addAgent(agentOwner.getMolecule()));
        // If any reactant, agent or product has a Markush role, the whole reaction becomes a
        // Markush scaffold and is not added to the document directly.
        if (doesAnyReactionComponentHaveAMarkushRole()) {
            getParent().addScaffoldToMarkush(reaction, componentFactory);
        } else {
            document.addReaction(reaction);
        }
    }

    private boolean doesAnyReactionComponentHaveAMarkushRole() {
        return Stream
            .concat(
                Stream.concat(
                    reaction.getReactants().stream(),
                    reaction.getAgents().stream()
                ),
                reaction.getProducts().stream()
            )
            .anyMatch(m -> MarkushRole.NONE != m.getMarkushRole());
    }

    void addReactant(SKCSpecifiedMol reactantOwner) {
        reactantOwners.add(reactantOwner);
        // Recording the arrow on the node makes SKCSpecifiedMol.applyTo skip adding a no-structure
        // molecule to the document on its own.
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

    /**
     * The start is the centre of the left edge's two corners, or of the right edge's when
     * reversed; getEnd uses the opposite edge.
     */
    public Point getStart() {
        if (isReversed()) {
            return GeomUtilities.center(bottomRight, topRight);
        } else {
            return GeomUtilities.center(bottomLeft, topLeft);
        }
    }

    public Point getEnd() {
        if (isReversed()) {
            return GeomUtilities.center(bottomLeft, topLeft);
        } else {
            return GeomUtilities.center(bottomRight, topRight);
        }
    }
}
