/*
 * Converts a mol object of the parsed sketch tree into a model Molecule, and lets nested or
 * sibling mol objects share one Molecule. prepare runs first. It inherits the molecule of the
 * nearest mol ancestor (skipping atoms) or of the first mol among its siblings, or else creates
 * its own. It then creates a residue molecule and initialises the subsketch. applyTo runs later:
 * it adds the molecule to the document only when this mol owns it and it plays no reaction or
 * Markush role, then flushes the subsketch into it. It also hands any R-group definition or
 * scaffold to the parent's Markush handling. The shared MoleculeMapping records which mol created
 * the molecule.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.tools.geom.PointFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Mol object. Creates a Mol from the subsketch.
 * If it holds an R-group definition, then the definition is added to the owner Markush structure.
 */
public class SKCSpecifiedMol extends SKCSubSketchHolder {

    /**
     * Pairs a model molecule with the mol object that created it. Mols that inherit share the same
     * mapping instance, so comparing skcMolecule with this tells whether a mol is the owner.
     */
    static class MoleculeMapping {

        Molecule noamMolecule;

        SKCSpecifiedMol skcMolecule;

        MoleculeMapping(Molecule noam, SKCSpecifiedMol skc) {
            noamMolecule = noam;
            skcMolecule = skc;
        }

        Molecule getNoamMolecule() {
            return noamMolecule;
        }

        SKCSpecifiedMol getSkcMolecule() {
            return skcMolecule;
        }

    }

    /**
     * Null until prepare, inheritMoleculeFrom or updateMoleculeToBeSelfOwned sets it; getMolecule,
     * applyTo and updateMoleculeToBeSelfOwned dereference it, so prepare must run first.
     */
    private MoleculeMapping moleculeAndOwner;
    
    /**
     * Copied onto the molecule as the last step of applyTo, so it also lands on a molecule this
     * mol only inherited.
     */
    private ChiralityInterpretation chiralityInterpretation = ChiralityInterpretation.ABSOLUTE;

    public void setChiralityInterpretation(ChiralityInterpretation chiralityInterpretation) {
        this.chiralityInterpretation = chiralityInterpretation;
    }
    
    /**
     * On-the-fly defined RGroup list.
     */
    RDefinition rDefinition = null;

    /**
     * Filled by the first getBoundingBox call and reused afterwards; nothing here clears it.
     */
    private Bounds boundingBox = null;

    /**
     * Set by the reaction arrow when this mol is registered as reactant, product or agent; a
     * non-null value stops a no-structure molecule from being added to the document on its own.
     */
    private SKCSpecifiedRxnArrow ownerReaction = null;
    private boolean isRgroup = false;

    SKCSpecifiedMol(final byte tagId, final SKCObject parent, final int refId) {
        super(tagId, parent, refId);
    }

    /**
     * Each direct child mol first gets a molecule of its own, detached from any it shared, then is
     * marked as an R-definition component and added as an alternative in child order. A mol with
     * two child mols yields an RDefinition with two alternatives.
     */
    void setRDefinition(String rGroupName, ComponentFactory componentFactory) {
        rDefinition = new RDefinition(rGroupName);
        getChildren().stream().filter(SKCSpecifiedMol.class::isInstance)
                .map(SKCSpecifiedMol.class::cast).forEach(skcSpecifiedMol -> {
                    // Detaching must come before setting the role, or the role would land on the
                    // molecule the child had inherited from this mol.
                    skcSpecifiedMol.updateMoleculeToBeSelfOwned(componentFactory);
                    skcSpecifiedMol.getMolecule().setMarkushRole(MarkushRole.RDEFINITION_COMPONENT);
                    rDefinition.addAlternative(skcSpecifiedMol.getMolecule());
                });
    }

    void setOwnerReaction(SKCSpecifiedRxnArrow ownerReaction) {
        this.ownerReaction = ownerReaction;
    }

    @Override
    public void prepare(ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory) {

        // Inheriting first lets nested and sibling mols feed their atoms into one molecule; a new
        // molecule is created only when nothing can be inherited.
        if (!inheritMoleculeAtPreparation()) {
            createSelfOwnedMolecule(componentFactory);
        }

        // Define here the SubSketch to catch the created objects
        Molecule molecule = getMolecule();
        // Created after the molecule is settled, so when inheriting, the residue is tied to the
        // shared molecule.
        Molecule residue = componentFactory.createAuxiliaryMolecule(String.valueOf(refId),
            ComponentFactory.ReasonToCreate.RESIDUE_MOLECULE, molecule);
        initSubSketch(molecule, residue);
    }

    private void createSelfOwnedMolecule(ComponentFactory componentFactory) {
        moleculeAndOwner = new MoleculeMapping(componentFactory.createEmptyMolecule(String.valueOf(refId)), this);
    }

    void updateMoleculeToBeSelfOwned(ComponentFactory componentFactory) {
        // Does nothing when this mol already owns its molecule; otherwise a new owned molecule
        // replaces the mapping and is pushed down to the children so they stop writing into the
        // shared one.
        if (moleculeAndOwner.skcMolecule != this) {
            createSelfOwnedMolecule(componentFactory);
            cascadeSetMolecule(getMolecule());
        }
    }

    MoleculeMapping getMoleculeAndOwner() {
        return moleculeAndOwner;
    }

    void inheritMoleculeFrom(SKCSpecifiedMol other) {
        // Shares the mapping object itself, so the owner stays the other mol and the ownership
        // checks in applyTo fail for this one.
        moleculeAndOwner = other.getMoleculeAndOwner();
        this.cascadeSetMolecule(moleculeAndOwner.getNoamMolecule());
    }

    /**
     * Tries the mol ancestor first, then the first mol among the siblings; returns whether a
     * molecule was inherited.
     */
    boolean inheritMoleculeAtPreparation() {
        {
            Optional<SKCSpecifiedMol> parentMol = getFirstMolAncestor();
            if (parentMol.isPresent()) {
                inheritMoleculeFrom(parentMol.get());
                return true;
            }
        }

        {
            // The parent's children include this mol, so findFirst may return this mol itself.
            Optional<SKCSpecifiedMol> siblingMol = getParent().getChildren().stream()
                    .filter(SKCSpecifiedMol.class::isInstance).map(SKCSpecifiedMol.class::cast)
                    .findFirst();
            if (siblingMol.isPresent()) {
                SKCSpecifiedMol siblingMolInstance = siblingMol.get();
                // If this is the first mol among its siblings, there is no earlier mol to share
                // with. Children of an R-group mol never share, so each becomes a separate
                // alternative. With siblings A then B, A creates its own molecule and B inherits
                // A's.
                if (this == siblingMolInstance || hasRgroupParanet(siblingMolInstance)) {
                    return false;
                }
                inheritMoleculeFrom(siblingMolInstance);
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the given mol's direct parent is a mol marked by markAsRgroup.
     */
    private boolean hasRgroupParanet(SKCSpecifiedMol siblingMolInstance) {
        return siblingMolInstance.getParent() != null &&
                siblingMolInstance.getParent() instanceof SKCSpecifiedMol &&
                ((SKCSpecifiedMol)siblingMolInstance.getParent()).isRgroup;
    }

    /**
     * Empty when the parent is not a subsketch holder or is an R-group mol. Otherwise it climbs
     * past atom holders, and the first other holder is cast to a mol, so only atoms are expected
     * between a mol and a nested mol.
     */
    private Optional<SKCSpecifiedMol> getFirstMolAncestor() {
        if (!(getParent() instanceof SKCSubSketchHolder)) {
            return Optional.empty();
        }
        if (hasRgroupParanet(this)) {
            return Optional.empty();
        }
        SKCSubSketchHolder ancestor = (SKCSubSketchHolder)getParent();
        while (ancestor instanceof SKCSpecifiedAtom) {
            ancestor = (SKCSubSketchHolder)ancestor.getParent();
        }
        return Optional.of((SKCSpecifiedMol)ancestor);
    }

    /**
     * The molecule must be added to document (in case of markush structure,
     * input can skip it)
     * 
     * if an R-group definition was set, then add it to the owner markush
     * structure.
     * 
     */
    @Override
    public void applyTo(ChemicalDocument document, ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
    	
    	// A no-structure mol that owns its molecule and is not in a reaction is added and placed
    	// at its bounding box's top-left. Returning here skips the subsketch flush, Markush steps
    	// and chirality.
    	if(this.equals(moleculeAndOwner.skcMolecule) && MoleculeNature.NO_STRUCTURE == this.getMolecule().getNature() && null == ownerReaction) {
            document.addMolecule(this.getMolecule());
            document.getDisplayProperties().getMoleculeDisplayProperties().setLocation(this.getMolecule(), getBoundingBox().getTopLeft());
            return;
        }
    	
        // Molecules with a reaction or Markush role, or an R-definition, reach the document
        // through the reaction or Markush structure instead; mols that merely inherit never add
        // it.
        if (this.equals(moleculeAndOwner.skcMolecule)
                && ReactionComponent.NONE == getMolecule().getReactionComponent()
                && MarkushRole.NONE == getMolecule().getMarkushRole()
                && null == rDefinition) {
            document.addMolecule(getMolecule());
        }

        expandSGroups(document, componentFactory);

        getSubSketch().addAllToMolecule();

        if (null != rDefinition) {
            getParent().addRDefinitionToMarkush(rDefinition, componentFactory);
        }

        // An R-group root becomes the parent's scaffold; its R atoms then get ligand orders from
        // their current neighbours, so this comes after the subsketch flush.
        if (MarkushRole.RGROUP_ROOT == getMolecule().getMarkushRole()) {
            getParent().addScaffoldToMarkush(getMolecule(), componentFactory);
            addLigandOrdersToRGroupAtoms();
        }
        
        getMolecule().setChiralityInterpretation(chiralityInterpretation);
    }

    private void addLigandOrdersToRGroupAtoms() {
        // Each R atom's ligand order is the order in which getNeighboursOf returns its neighbours.
        getMolecule().getAtoms().stream()
                     .filter(atom -> AtomNature.R_ATOM == atom.getNature())
                     .forEach(atom -> getMolecule().setLigandOrder(atom, getMolecule().getNeighboursOf(atom)));
    }
    
    
    Molecule getMolecule() {
        return moleculeAndOwner.getNoamMolecule();
    }

    Bounds getBoundingBox() {
        return getBoundingBox(false);
    }

    /**
     * Returns bounding box of the molecule.
     * Unless a recalculation is requested, the cached value is returned if there is one.
     */
    private Bounds getBoundingBox(boolean recalculateCachedValue) {
        if (null != boundingBox && !recalculateCachedValue) {
            return boundingBox;
        }

        // Collects located direct child atoms plus the two corners of each child mol's box; child
        // boxes are computed and cached recursively.
        List<Point> points = new ArrayList<>();
        
        getChildren().stream()
                     .filter(SKCSpecifiedAtom.class::isInstance)
                     .map(SKCSpecifiedAtom.class::cast)
                     .map(SKCSpecifiedAtom::getLocation)
                     .flatMap(Optional::stream)
                     .forEach(points::add)
                     ;
        
        getChildren().stream()
                          .filter(SKCSpecifiedMol.class::isInstance)
                          .map(SKCSpecifiedMol.class::cast)
                          .map(SKCSpecifiedMol::getBoundingBox)
                          .forEach(pair -> {
                              points.add(pair.getTopLeft());
                              points.add(pair.getBottomRight());
                          });

        // Atoms at (1,2) and (3,0) give the box (1,0)-(3,2). With no points the extremes stay
        // untouched, so min exceeds max.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for(Point point : points) {
            if(point.getX() < minX) { minX = point.getX(); }
            if(point.getX() > maxX) { maxX = point.getX(); }
            if(point.getY() < minY) { minY = point.getY(); }
            if(point.getY() > maxY) { maxY = point.getY(); }
        }
        
        PointFactory pf = new PointFactory();
        boundingBox = new Bounds(pf.create(minX, minY), pf.create(maxX, maxY));
        return boundingBox;
    }

    public void markAsRgroup() {
        this.isRgroup = true;
    }

    public boolean isNonRgroup() {
        return !isRgroup;
    }
}
