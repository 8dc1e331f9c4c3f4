/*
 * Base of the tree of sketch objects read from an SKC file. Each object registers itself with its
 * parent when it is built, collects properties and styling, and at the end turns itself into model
 * content in a NOAM document. Model building starts only at the root, which walks the tree depth
 * first, so every child's own children are applied before the child itself. Siblings are applied
 * in a fixed type order. A level that holds a reaction arrow first hands its molecules to a
 * distributor, which marks each one reactant, agent or product. Markush data gathered on an object
 * is added to the document when that object is completed.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.auxiliary.ReactionDescriptor;
import com.beldetia.noam.importers.mdl.skc.internal.auxiliary.ReactionDistributorService;
import com.beldetia.noam.importers.mdl.skc.internal.properties.SKCProperty;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public abstract class SKCObject {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCObject.class);

    /** Sketch units per point: local coordinate points with [point] unit are multiplied here to get [sketch unit] */
    static final double SKETCH_UNITS_PER_POINT = 10.0;

    /**
     * Decides reaction roles for molecules; the shorter constructor creates a fresh service for
     * each object.
     */
    private final ReactionDistributorService distributorService;
    /**
     * Null for the root; otherwise it is the tag id the factory used to pick this class.
     */
    private final Byte tagId;
    private final SKCObject parent;
    /**
     * Used in log messages and as the base of the markush id and of its placeholder scaffold id.
     */
    protected final int refId;
    /**
     * Filled by each child's constructor, so it holds the children in creation order, and that
     * order breaks ties in the sibling sort.
     */
    private final List<SKCObject> children;
    private final List<SKCProperty> properties;

    /**
     * Set when this level contains a reaction arrow; a non-null value switches finalizeChildren to
     * reaction mode.
     */
    private SKCSpecifiedRxnArrow reactionArrow;
    /**
     * Text objects registered as plus signs between reaction components. They are passed to the
     * distributor and skipped by applyTo and completeModel while an arrow is set.
     */
    private List<SKCSpecifiedText> reactionComponentPlusSigns;

    /**
     * Created lazily, with id equal to refId, by the first scaffold or R-definition added; it
     * stays null when the object has no Markush content.
     */
    private NOAMMarkushStructure markush;

    private Color color;

    /** PenWidth in points. */
    private Double penWidth;
    private NOAMShape.LineStyle lineStyle;
    private Color fillColor;
    private Brush fillStyleBrush;
    private boolean transparentFlag;

    /**
     * Package-visible so subclasses such as the root can read it; it is null until setFontStyle is
     * called.
     */
    SKCFontStyle fontStyle;

    SKCObject(Byte tagId, SKCObject parent, int refId) {
        this(tagId, parent, refId, new ReactionDistributorService());
    }

    /**
     * Registers this object with its parent before the remaining fields are assigned. The parent
     * must be non-null unless the subclass overrides iAmAChildOfMyParent, as the root does.
     */
    SKCObject(Byte tagId, SKCObject parent, int refId, ReactionDistributorService distributorService) {
        this.tagId = tagId;
        this.parent = parent;
        children = new ArrayList<>();
        properties = new ArrayList<>();
        this.refId = refId;
        iAmAChildOfMyParent();
        reactionComponentPlusSigns = new ArrayList<>();
        this.distributorService = distributorService;
    }

    /**
     * Adds this object to the parent's live children list; objects without a parent override it.
     */
    protected void iAmAChildOfMyParent() {
        parent.getChildren().add(this);
    }

    public abstract void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory);

    /**
     * Runs each child's finalizeChildren first, so every child finalizes its own subtree before
     * anything at this level is applied, and the deepest objects reach the document first.
     * Reaction distribution runs before that recursion, so molecules already carry their roles and
     * ownership when their own children are processed.
     */
    private void finalizeChildren(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        Predicate<SKCObject> callApplyTo;
        if (null != reactionArrow) {
            redistributeChildrenToBeReactionComponents(componentFactory);
            // Plus signs only separate reaction components, so they get no applyTo or
            // completeModel call.
            callApplyTo = skcObject -> !reactionComponentPlusSigns.contains(skcObject);
        } else {
            callApplyTo = skcObject -> true;
        }

        children.forEach(skcObject -> skcObject.finalizeChildren(document, componentFactory, graphicalElementFactory));
        // Stream sorting on this ordered list is stable, so objects of equal rank keep their
        // creation order; children created as atom, text, bond are applied as atom, bond, text.
        children.stream()
                .sorted(applyToOrderComparator)
                .filter(callApplyTo)
                .forEach(skcObject -> {
                    skcObject.applyTo(document, componentFactory, graphicalElementFactory);
                    // completeModel runs right after applyTo for the same object, so any Markush
                    // content added by then is sent to the document in this pass.
                    skcObject.completeModel(document, componentFactory, graphicalElementFactory);
                    LOGGER.debug("{} completed refId={}", skcObject.getClass().getSimpleName(), skcObject.refId);
                });
    }

    protected abstract void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory);

    /**
     * Order in which sibling SKCObjects get their {@code applyTo} and {@code completeModel} called:
     * atoms, bonds, R-group ids, molecules, R-logic, S-groups, data S-groups, then everything else.
     */
    private static final Comparator<? super SKCObject> applyToOrderComparator = Comparator.comparingInt(skcObject -> {
        if (skcObject instanceof SKCSpecifiedAtom) {
            return 1;
        }
        if (skcObject instanceof SKCSpecifiedBond) {
            return 2;
        }
        if (skcObject instanceof SKCSpecifiedRGroupId) {
            return 3;
        }
        if (skcObject instanceof SKCSpecifiedMol) {
            return 4;
        }
        if (skcObject instanceof SKCSpecifiedRLogic) {
            return 5;
        }
        if (skcObject instanceof SKCSpecifiedSGroup) {
            return 6;
        }
        if (skcObject instanceof SKCSpecifiedDataSGroup) {
            return 7;
        }
        return Integer.MAX_VALUE;
    });

    /**
     * Only the root may start model building; the root's own applyTo and completeModel run last,
     * after its whole subtree.
     */
    final void createModelRecursively(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        if (!(this instanceof SKCRoot)) {
            throw new IllegalStateException("Model should be created from root.");
        }
        finalizeChildren(document, componentFactory, graphicalElementFactory);
        applyTo(document, componentFactory, graphicalElementFactory);
        completeModel(document, componentFactory, graphicalElementFactory);
    }

    /**
     * Only direct children that are non-R-group molecules are candidates. The arrow's start and
     * end and each item's bounding box and centre give the distributor the geometry it works from.
     */
    private void redistributeChildrenToBeReactionComponents(NOAMComponentFactory componentFactory) {
        ReactionDescriptor<SKCSpecifiedMol, SKCSpecifiedText> d = new ReactionDescriptor<>(
                reactionArrow.getStart(),
                reactionArrow.getEnd(),
                children.stream()
                        .filter(SKCSpecifiedMol.class::isInstance)
                        .map(SKCSpecifiedMol.class::cast)
                        .filter(SKCSpecifiedMol::isNonRgroup),
                reactionComponentPlusSigns.stream());

        d.setComponentBoundingBoxRetriever(SKCSpecifiedMol::getBoundingBox);
        d.setComponentReferencePointRetriever(mol -> GeomUtilities.center(
                mol.getBoundingBox().getTopLeft(), mol.getBoundingBox().getBottomRight()
        ));
        d.setPlusSignBoundingBoxRetriever(SKCBoxBoundedObject::getBoundingBox);
        d.setPlusSignReferencePointRetriever(ps -> GeomUtilities.center(
                ps.getBoundingBox().getTopLeft(), ps.getBoundingBox().getBottomRight()
        ));

        // Each role callback makes the molecule own its model, tags it with the role and registers
        // it on the arrow; the three callbacks differ only in the role and the arrow list.
        d.setWhenParentOfReactant(mol -> {
            mol.updateMoleculeToBeSelfOwned(componentFactory);
            mol.getMolecule().setReactionComponent(ReactionComponent.REACTANT);
            reactionArrow.addReactant(mol);
        });

        d.setWhenParentOfAgent(mol -> {
            mol.updateMoleculeToBeSelfOwned(componentFactory);
            mol.getMolecule().setReactionComponent(ReactionComponent.AGENT);
            reactionArrow.addAgent(mol);
        });

        d.setWhenParentOfProduct(mol -> {
            mol.updateMoleculeToBeSelfOwned(componentFactory);
            mol.getMolecule().setReactionComponent(ReactionComponent.PRODUCT);
            reactionArrow.addProduct(mol);
        });

        d.setWhenParentChild((parentMol, child) -> child.inheritMoleculeFrom(parentMol));

        // The service works out each molecule's role and calls the callbacks set above, so the
        // arrow is filled as a side effect.
        this.distributorService.distributeComponents(d);
    }

    /**
     * Sets the model to be finished,
     * that is applies markush structure.
     */
    public void completeModel(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // Does nothing when no Markush content was added. A markush without a scaffold gets an
        // empty molecule as its root; refId 7, for example, yields the id 7_scaffold.
        if (null != markush) {
            if (null == markush.getScaffold()) {
                NOAMMolecule scaffold = componentFactory.createEmptyMolecule(refId + "_scaffold");
                scaffold.setMarkushRole(MarkushRole.RGROUP_ROOT);
                markush.setScaffold(scaffold);
            }

            // A duplicate identifier is treated as an internal error here, not reported as bad
            // input.
            try {
                document.addMarkushStructure(markush);
            } catch (IdentifierNotUniqueException e) {
                throw new CodeShouldBeUnreachableException(e);
            }
        }
    }

    public void addProperty(SKCProperty property) {
        properties.add(property);
    }

    public SKCObject getParent() {
        return parent;
    }

    public Byte getTagId() {
        return tagId;
    }

    public int getRefId() {
        return refId;
    }

    List<SKCObject> getChildren() {
        return children;
    }

    Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    Double getPenWidth() {
        return penWidth;
    }

    /**
     * Reads the raw byte as unsigned tenths of a point: 15 gives 1.5, and byte -1 becomes 255 and
     * so gives 25.5, which makes the range 0 to 25.5.
     */
    public void setPenWidth(byte penWidth) {
        this.penWidth = Byte.toUnsignedInt(penWidth) / 10.0;
    }

    NOAMShape.LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(NOAMShape.LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public enum Brush {
        NONE,
        SOLID,
        BDIAG,
        CROSS,
        DIAGCROSS,
        FDIAG,
        HORZ,
        VERT,
    }

    Brush getFillStyleBrush() {
        return fillStyleBrush;
    }

    public void setFillStyleBrush(Brush brush) {
        this.fillStyleBrush = brush;
    }

    boolean isTransparentFlag() {
        return transparentFlag;
    }

    public void setTransparentFlag(boolean transparentFlag) {
        this.transparentFlag = transparentFlag;
    }

    /**
     * Creates the markush on first use; once a scaffold is set, completeModel adds no placeholder.
     */
    void addScaffoldToMarkush(NOAMMarkushScaffold scaffold, NOAMComponentFactory componentFactory){
        if (null == markush) {
            markush = componentFactory.createEmptyMarkushStructure(String.valueOf(refId));
        }

        markush.setScaffold(scaffold);
    }

    /**
     * Uses the same lazy creation as for scaffolds; a duplicate or incomplete definition becomes
     * an IllegalStateException that carries the markush id.
     */
    void addRDefinitionToMarkush(RDefinition rDefinition, NOAMComponentFactory componentFactory) {
        if (null == markush) {
            markush = componentFactory.createEmptyMarkushStructure(String.valueOf(refId));
        }

        try {
            markush.addRDefinition(rDefinition);
        } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
            throw new IllegalStateException(String.format("RDefinition couldn't be added to markush (refId=%s).", markush.getReferenceId()), e);
        }
    }

    /**
     * The markush must already exist, because getOrCreateRDefinition reads it without creating it,
     * so addScaffoldToMarkush or addRDefinitionToMarkush must come first. The target and the
     * optional then-definition are looked up by R-group number and created as placeholders when
     * missing; a null thenRGroupNumber means no then-definition.
     */
    void addRLogicToMarkush(String rGroupNumber, String occurrenceCount, boolean isRestH, String thenRGroupNumber, NOAMComponentFactory componentFactory) {
        RDefinition target = getOrCreateRDefinition(rGroupNumber, componentFactory);
        RLogic.Builder builder = new RLogic.Builder(target)
                .withOccurrenceCount(occurrenceCount)
                .withRestH(isRestH);

        if (null != thenRGroupNumber) {
            RDefinition thenR = getOrCreateRDefinition(thenRGroupNumber, componentFactory);
            builder.withThenRDefinition(thenR);
        }

        try {
            markush.addRLogic(builder.build());
        } catch (MissingTargetException e) {
            throw new IllegalStateException(String.format("Markush (refId=%s) didn't contain referred RDefinition(s)", markush.getReferenceId()), e);
        }
    }

    /**
     * Returns the existing definition, or adds a placeholder with one empty alternative; R-group
     * 3, for example, becomes definition 3 with molecule 3_0. The lookup just returned null, so
     * adding the placeholder is not expected to clash.
     */
    private RDefinition getOrCreateRDefinition(String rGroupNumber, NOAMComponentFactory componentFactory) {
        RDefinition result = markush.getRDefinition(rGroupNumber);
        if (null != result) {
            return result;
        }

        LOGGER.warn("RDefinition {} was not present in markush. Creating RDefinition with empty molecule (refId={}_0)", rGroupNumber, rGroupNumber);
        result = new RDefinition(rGroupNumber);
        result.addAlternative(componentFactory.createEmptyMolecule(rGroupNumber + "_0"));
        try {
            markush.addRDefinition(result);
        } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
            throw new CodeShouldBeUnreachableException(e);
        }

        return result;
    }

    public void setFontStyle(SKCFontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * A non-null arrow makes finalizeChildren run reaction distribution over this object's
     * children.
     */
    void setReactionArrow(SKCSpecifiedRxnArrow reactionArrow) {
        this.reactionArrow = reactionArrow;
    }

    void addReactionComponentPlusSign(SKCSpecifiedText skcText) {
        this.reactionComponentPlusSigns.add(skcText);
    }
}
