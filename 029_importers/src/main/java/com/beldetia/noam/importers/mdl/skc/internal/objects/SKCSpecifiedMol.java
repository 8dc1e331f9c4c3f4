/*
 * Turns one molecule node of a parsed sketch tree into a NOAM molecule and places it in the
 * document, a reaction or a Markush structure. During prepare, a node does one of three things: it
 * shares the molecule of its nearest non-atom ancestor, it shares the molecule of the first
 * molecule among its siblings, or it creates its own. The pair in moleculeAndOwner records which
 * node created the molecule, so only that owner adds it to the document. During applyTo, queries,
 * S-groups and sub-sketch content are written into the molecule. R-group definitions and R-group
 * roots are handed to the parent for Markush assembly, with child molecules of a definition split
 * off as its alternatives.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.utility.Bounds;
import com.beldetia.noam.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class SKCSpecifiedMol extends SKCSubSketchHolder {
    /**
     * Molecule this node writes into, paired with the node that created it. Several nodes can
     * share one pair, and only the node on the right side counts as owner. It is null until
     * prepare, inheritMoleculeFrom or updateMoleculeToBeSelfOwned sets it.
     */
    private Pair<NOAMMolecule, SKCSpecifiedMol> moleculeAndOwner;
    
    /**
     * Filled by addQuery and copied into the molecule at the start of applyTo, so a query added
     * after applyTo never reaches the molecule.
     */
    private final List<Query> queries = new LinkedList<Query>();
    
    /** if not null, this is the definition of the R-group. */
    RDefinition rDefinition = null;
    
    /**
     * Filled on the first getBoundingBox call and reused afterwards, so child atoms or molecules
     * added later are not reflected.
     */
    private Bounds boundingBox = null;

    // the reaction arrow this molecule is a component of, if any
    private SKCSpecifiedRxnArrow ownerReaction = null;

    /**
     * Set by markAsRgroup. A child molecule of a node with this flag neither inherits from it nor
     * inherits from a sibling, so each child creates its own molecule.
     */
    private boolean isRgroup = false;

    SKCSpecifiedMol(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    /**
     * Called from SKCSpecifiedRGroupId.applyTo with that node's label, after prepare, because each
     * child must already hold a molecule pair. Each child molecule is given its own molecule if it
     * still shares one, marked as an R-definition component, and added as one alternative in child
     * order.
     */
    void setRDefinition(String rGroupName, NOAMComponentFactory componentFactory) {
        rDefinition = new RDefinition(rGroupName);
        // every nested molecule gets its own molecule object and is added as an alternative to this definition
        getChildren().stream()
                .filter(SKCSpecifiedMol.class::isInstance)
                .map(SKCSpecifiedMol.class::cast)
                .forEach(skcSpecifiedMol -> {
                    // A child that shares a molecule with others gets a fresh molecule, so each
                    // alternative is a separate molecule.
                    skcSpecifiedMol.updateMoleculeToBeSelfOwned(componentFactory);
                    skcSpecifiedMol.getMolecule().setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
                    rDefinition.addAlternative(skcSpecifiedMol.getMolecule());
                });
    }

    void setOwnerReaction(SKCSpecifiedRxnArrow ownerReaction) {
        this.ownerReaction = ownerReaction;
    }

    @Override
    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // When inheritMoleculeAtPreparation returns true it has already set moleculeAndOwner, so a
        // new molecule is made only when nothing was inherited.
        if (!inheritMoleculeAtPreparation())
            createSelfOwnedMolecule(componentFactory);
        
        NOAMMolecule molecule = getMolecule();
        // The residue molecule is named by refId and created with the main molecule passed in;
        // both go to initSubSketch.
        NOAMMolecule residue = componentFactory.createAuxiliaryMolecule(
            String.valueOf(refId), NOAMComponentFactory.ReasonToCreate.RESIDUE_MOLECULE, molecule
        );
        initSubSketch(molecule, residue);
    }

    private void createSelfOwnedMolecule(NOAMComponentFactory componentFactory) {
        moleculeAndOwner = Pair.of(componentFactory.createEmptyMolecule(String.valueOf(refId)), this);
    }

    void updateMoleculeToBeSelfOwned(NOAMComponentFactory componentFactory) {
        // Identity check: a node that already owns its molecule keeps it, so a second call creates
        // nothing.
        if (moleculeAndOwner.getRight() != this) {
            createSelfOwnedMolecule(componentFactory);
            // The new molecule is passed to cascadeSetMolecule, as inheritMoleculeFrom does with a
            // shared one.
            cascadeSetMolecule(getMolecule());
        }
    }

    Pair<NOAMMolecule, SKCSpecifiedMol> getMoleculeAndOwner() {
        return moleculeAndOwner;
    }
    
    void inheritMoleculeFrom(SKCSpecifiedMol other) {
        // The pair object itself is shared, so the owner stays the node that created the molecule,
        // not this one.
        moleculeAndOwner = other.getMoleculeAndOwner();
        cascadeSetMolecule(moleculeAndOwner.getLeft());
    }

    /**
     * Decides whether or not to create self owned molecule/atoms/bonds.
     * If there is any parent molecule in the ancestor topology then inherits the molecule from it.
     * Moreover if there is another molecule on the same level then inherits molecule from it.
     *
     * @return false if no molecule was inherited, so a new one has to be created
     */
    boolean inheritMoleculeAtPreparation() {
        // Example: a parent that is not a sub-sketch holder has molecule children A then B. A
        // finds no ancestor, and its first sibling is itself, so it returns false and creates a
        // molecule. If A was prepared first, B then finds A and shares A's molecule, with A as
        // owner.
        Optional<SKCSpecifiedMol> parentMol = getFirstMolAncestor();
        if (parentMol.isPresent()) {
            inheritMoleculeFrom(parentMol.get());
            return true;
        }
        Optional<SKCSpecifiedMol> siblingMol = getParent().getChildren()
            .stream()
            .filter(SKCSpecifiedMol.class::isInstance)
            .map(SKCSpecifiedMol.class::cast)
            .findFirst();
        if (siblingMol.isPresent()) {
            SKCSpecifiedMol siblingMolInstance = siblingMol.get();
            // Only the first molecule child is considered, so the first child never inherits from
            // a later one.
            if (this != siblingMolInstance && !hasRgroupParanet(siblingMolInstance)) {
                inheritMoleculeFrom(siblingMolInstance);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean hasRgroupParanet(SKCSpecifiedMol siblingMolInstance) {
        // True when the given node's parent is a molecule flagged by markAsRgroup. It is checked
        // for this node and for the sibling, which share one parent.
        return siblingMolInstance.getParent() != null &&
            siblingMolInstance.getParent() instanceof SKCSpecifiedMol &&
            ((SKCSpecifiedMol)siblingMolInstance.getParent()).isRgroup;
    }

    private Optional<SKCSpecifiedMol> getFirstMolAncestor() {
        // The search stops at once when the parent is not a sub-sketch holder.
        if (!(getParent() instanceof SKCSubSketchHolder)) {
            return Optional.empty();
        } else if (hasRgroupParanet(this)) {
            return Optional.empty();
        }
        SKCSubSketchHolder ancestor = (SKCSubSketchHolder) getParent();
        // Atom nodes are skipped, so a molecule nested under an atom shares the molecule of the
        // atom's enclosing molecule node.
        while (ancestor instanceof SKCSpecifiedAtom) {
            ancestor = (SKCSubSketchHolder) ancestor.getParent();
        }
        // the first ancestor that is not an atom is taken to be a molecule
        return Optional.of((SKCSpecifiedMol) ancestor);
    }

    @Override
    public void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // Every node sharing a molecule runs this, so each adds its own queries to the same
        // molecule.
        queries.forEach(getMolecule()::addQuery);
        
        // A self-owned no-structure molecule outside any reaction is added alone. Returning here
        // skips S-groups, sub-sketch content and Markush handling for it.
        if (
            this.equals(moleculeAndOwner.getRight())
            && MoleculeNature.NO_STRUCTURE == getMolecule().getNature()
            && null == ownerReaction
        ) {
            document.addMolecule(getMolecule());
            return;
        }

        // Only self-owned molecules with no reaction component, no Markush role and no R
        // definition are added here. The others are not added to the document by this method.
        if (
            this.equals(moleculeAndOwner.getRight())
            && ReactionComponent.NONE == getMolecule().getReactionComponent()
            && MarkushRole.NONE == getMolecule().getMarkushRole()
            && null == rDefinition
        ) {
            document.addMolecule(getMolecule());
        }

        expandSGroups(document, componentFactory);

        getSubSketch().addAllToMolecule();

        // rDefinition is set only by setRDefinition, which is triggered from an R-group id child.
        if (null != rDefinition) {
            getParent().addRDefinitionToMarkush(rDefinition, componentFactory);
        }
        // An R-group root becomes the parent's Markush scaffold, and then its R atoms get ligand
        // orders.
        if (MarkushRole.RGROUP_ROOT == getMolecule().getMarkushRole()) {
            getParent().addScaffoldToMarkush(getMolecule(), componentFactory);
            addLigandOrdersToRGroupAtoms();
        }
    }

    private void addLigandOrdersToRGroupAtoms() {
        // Each R atom's ligand order is set from the molecule's neighbour list for that atom at
        // this point, after sub-sketch content has been added.
        getMolecule().getAtoms()
            .stream()
            .filter(atom -> AtomNature.R_ATOM == atom.getNature())
            .forEach(atom -> {
                getMolecule().setLigandOrder(
                    atom,
                    getMolecule().getNeighboursOf(atom)
                );
            });
    }

    NOAMMolecule getMolecule() {
        return moleculeAndOwner.getLeft();
    }

    Bounds getBoundingBox() {
        return getBoundingBox(false);
    }

    /**
     * Collects the locations of child atoms, skipping atoms without one, and both corners of each
     * child molecule's box. It then takes the minimum and maximum x and y. Example: atoms at (1,5)
     * and (4,2) give corners (1,2) and (4,5). With no points, the corners stay at the starting
     * extremes.
     */
    private Bounds getBoundingBox(boolean recalculateCachedValue) {
        // return cached bounding box
        if (null != boundingBox && !recalculateCachedValue) {
            return boundingBox;
        }
        // calculate bounding box
        List<Point> points = new ArrayList<>();
        getChildren()
            .stream()
            .filter(SKCSpecifiedAtom.class::isInstance)
            .map(SKCSpecifiedAtom.class::cast)
            .map(SKCSpecifiedAtom::getLocation)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .forEach(points::add);
        getChildren()
            .stream()
            .filter(SKCSpecifiedMol.class::isInstance)
            .map(SKCSpecifiedMol.class::cast)
            .map(SKCSpecifiedMol::getBoundingBox)
            .forEach(pair -> {
                points.add(pair.getTopLeft());
                points.add(pair.getBottomRight());
            });
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        // The start value is the negated MAX_VALUE, not Double.MIN_VALUE, which is the smallest
        // positive double, so any real coordinate replaces it.
        double maxX = - Double.MAX_VALUE;
        double maxY = - Double.MAX_VALUE;
        for (Point point : points) {
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
        }
        PointFactory pf = new PointFactory();
        boundingBox = new Bounds(pf.create(minX, minY), pf.create(maxX, maxY));
        return boundingBox;
    }
    
    void addQuery(Query query) {
        queries.add(query);
    }

    /**
     * The flag only affects molecule sharing for this node's children.
     */
    public void markAsRgroup() {
        isRgroup = true;
    }

    public boolean isNonRgroup() {
        return !isRgroup;
    }
}
