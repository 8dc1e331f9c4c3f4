/*
 * Base class for a tree of parsed sketch objects. Each object adds itself to its parent's child
 * list when it is constructed, holds default drawing attributes and an optional Markush structure,
 * and builds its own part of a chemical document. Model building must start at the root through
 * createModelRecursively. finalizeChildren then recurses depth-first, so each child's subtree is
 * applied before the child itself. Within one parent, children are applied in a fixed order by
 * kind and then completed. If a reaction arrow was set, the molecule children are first split into
 * reactants, agents and products, and the recorded plus signs are not applied.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.auxiliary.ReactionDescriptor;
import com.beldetia.noam.importers.mdl.skc.internal.auxiliary.ReactionDistributorService;
import com.beldetia.noam.importers.mdl.skc.internal.properties.SKCProperty;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.ReactionComponent;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Abstract superclass of all Structures and Graphics handled separately by model objects.
 */
public abstract class SKCObject {

	private static final Logger LOGGER = LoggerFactory.getLogger(SKCObject.class);

	/**
	 * The raw pen width is in tenths of a point, and dividing by this stores points: a raw byte of
	 * 25 becomes 2.5.
	 */
	static final double SKETCH_UNITS_PER_POINT = 10.0; // setPenWidth's parameters are in 0.1 points
	/**
	 * The short constructor gives each object its own new instance; it is used only when a
	 * reaction arrow is present.
	 */
	private final ReactionDistributorService distributorService;

	/**
	 * Fill patterns that are stored through setFillStyleBrush and read back by subclasses through
	 * getFillStyleBrush.
	 */
	public enum Brush {
		NONE,
		SOLID,
		BDIAG,
		CROSS,
		DIAGCROSS,
		FDIAG,
		HORZ,
		VERT;
	}

	/**
	 * The one-byte code that the factory used to pick the subclass; null for the root.
	 */
	private final Byte tagId;
	/**
	 * Null only for the root, whose constructor skips registration with a parent.
	 */
	private final SKCObject parent;
	/**
	 * Also used for Markush identifiers: refId 7 gives a Markush structure "7" and a scaffold
	 * "7_scaffold".
	 */
	protected final int refId;
	/**
	 * Filled by the children's own constructors, so it keeps their construction order.
	 */
	private final List<SKCObject> children;
	private final List<SKCProperty> properties;

	/**
	 * When non-null, finalizeChildren switches to reaction handling for this object's children.
	 */
	private SKCSpecifiedRxnArrow reactionArrow;
	/**
	 * These texts go to the reaction distributor and are skipped when children are applied.
	 */
	private List<SKCSpecifiedText> reactionComponentPlusSigns;
	// the selectors can set markush, e.g. in case of R-groups
	private MarkushStructure markush;
	// Default* fields
	private Color color;
	/**
	 * Stays null until setPenWidth is called; the value is in points.
	 */
	private Double penWidth; // Double can be used as a flag
	private LineStyle lineStyle;
	private Color fillColor;
	private Brush fillStyleBrush;
	private boolean transparentFlag;
	/**
	 * Package-visible so that SKCRoot.setDefaults can read it directly.
	 */
	SKCFontStyle fontStyle;

	// this is for applying children to the parent's model in the expected order
	private static final Comparator<? super SKCObject> applyToOrderComparator = Comparator.comparingInt(skcObject -> {
		// Lower ranks are applied first, and kinds not listed here come last. Stream.sorted is
		// stable on the ordered child list, so equal ranks keep construction order. For example,
		// children [text, bond, atom] are applied as atom (1), bond (2), text (MAX_VALUE).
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
	 * Delegates with a new distributor service for this object.
	 */
	SKCObject(Byte tagId, SKCObject parent, int refId) {
		this(tagId, parent, refId, new ReactionDistributorService());
	}

	SKCObject(Byte tagId, SKCObject parent, int refId, ReactionDistributorService distributorService) {
		this.tagId = tagId;
		this.parent = parent;
		children = new ArrayList<>();
		properties = new ArrayList<>();
		this.refId = refId;
		// Registration happens during construction, before the plus-sign list and the distributor
		// service are assigned.
		iAmAChildOfMyParent();
		reactionComponentPlusSigns = new ArrayList<>();
		this.distributorService = distributorService;
	}

	/**
	 * With a null parent this throws NullPointerException unless a subclass overrides it. Each
	 * call appends this object once more to the parent's list.
	 */
	protected void iAmAChildOfMyParent() {
		// this kludge is employed for SKCRoot to not add itself to the null parent
		parent.getChildren().add(this);
	}

	/**
	 * Gives an opportunity to separate out the object to be model, if it should not be a child
	 * in the parsed hierarchy.
	 * For example: SKCSpecifiedMol could contain other SKCSpecifiedMol -s as children out of which
	 * some should be ReactionComponent-s and/or Markush-contents.
	 * @param componentFactory used to create empty molecules
	 * @param graphicalElementFactory used to create shapes
	 */
	public abstract void prepare(ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory);

	/**
	 * Works in three steps. It optionally redistributes reaction molecules, recurses into every
	 * child, and then applies and completes the children in rank order. As a result, the objects
	 * deepest in the tree reach the document first.
	 */
	private void finalizeChildren(ChemicalDocument document, ComponentFactory componentFactory,
			GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
		final Predicate<SKCObject> callApplyTo;
		if (null != reactionArrow) {
			// Redistribution must come before the recursion, so that molecules have taken over
			// their parents' molecules and received their reaction roles before any child is
			// applied.
			redistributeChildrenToBeReactionComponents(componentFactory);
			callApplyTo = skcObject -> !reactionComponentPlusSigns.contains(skcObject);
		} else {
			callApplyTo = skcObject -> true;
		}
		// Every child is recursed into, including the plus signs that are filtered out below.
		children.forEach(skcObject -> skcObject.finalizeChildren(document, componentFactory,
				graphicalElementFactory, dataFactory));
		children.stream()
				.sorted(applyToOrderComparator)
				.filter(callApplyTo)
				.forEach(skcObject -> {
					skcObject.applyTo(document, componentFactory, graphicalElementFactory, dataFactory);
					// completeModel runs right after each child's applyTo, so a child's Markush
					// structure is added to the document as soon as the child itself has been
					// applied.
					skcObject.completeModel(document, componentFactory, graphicalElementFactory, dataFactory);
					LOGGER.debug("{} completed refId={}", skcObject.getClass().getSimpleName(), skcObject.refId);
				});
	}

	/**
	 * The public entry point is SKCRoot.createModel. Calling this method on any other object
	 * throws, because partial trees would not get the root's document defaults.
	 */
	final void createModelRecursively(ChemicalDocument document, ComponentFactory componentFactory,
				GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
		if (!(this instanceof SKCRoot)) {
			throw new IllegalStateException("Model should be created from root.");
		}
		// The whole tree is built before the root applies its own defaults and completes.
		finalizeChildren(document, componentFactory, graphicalElementFactory, dataFactory);
		applyTo(document, componentFactory, graphicalElementFactory, dataFactory);
		completeModel(document, componentFactory, graphicalElementFactory, dataFactory);
	}

	/**
	 * Only non-R-group molecule children and the recorded plus signs are passed to the service,
	 * together with the arrow's end points. The service decides each role and calls the callbacks
	 * below.
	 */
	private void redistributeChildrenToBeReactionComponents(ComponentFactory componentFactory) {
		final ReactionDescriptor<SKCSpecifiedMol, SKCSpecifiedText> d =
				new ReactionDescriptor<>(reactionArrow.getStart(), reactionArrow.getEnd(),
						// R-group components are ignored in reactions
						children.stream()
								.filter(SKCSpecifiedMol.class::isInstance)
								.map(SKCSpecifiedMol.class::cast)
								.filter(SKCSpecifiedMol::isNonRgroup),
						reactionComponentPlusSigns.stream());
		// Both molecules and plus signs are located by their bounding boxes; the box centre serves
		// as the reference point.
		d.setComponentBoundingBoxRetriever(SKCSpecifiedMol::getBoundingBox);
		d.setComponentReferencePointRetriever(mol ->
				GeomUtilities.center(new Point[]{mol.getBoundingBox().getTopLeft(), mol.getBoundingBox().getBottomRight()}));
		d.setPlusSignBoundingBoxRetriever(SKCBoxBoundedObject::getBoundingBox);
		d.setPlusSignReferencePointRetriever(ps ->
				GeomUtilities.center(new Point[]{ps.getBoundingBox().getTopLeft(), ps.getBoundingBox().getBottomRight()}));
		d.setWhenParentOfReactant(mol -> {
			// Each classified molecule first gets a molecule of its own, so that setting its role
			// cannot change a molecule it shares.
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
		// a child component takes over the molecule of its parent component
		d.setWhenParentChild((parentMol, child) -> child.inheritMoleculeFrom(parentMol));
		// The callbacks above change both the molecules and the arrow while the service is
		// running.
		distributorService.distributeComponents(d);
	}

	/**
	 * Does nothing unless an add*ToMarkush call created a Markush structure. Without a scaffold,
	 * an empty molecule with the role RGROUP_ROOT is created; for refId 7 its id is "7_scaffold".
	 * A duplicate identifier in the document is treated as impossible.
	 */
	public void completeModel(ChemicalDocument document, ComponentFactory componentFactory,
			GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
		if (null == markush) {
			return;
		}
		if (null == markush.getScaffold()) {
			Molecule scaffold = componentFactory.createEmptyMolecule(refId + "_scaffold");
			scaffold.setMarkushRole(MarkushRole.RGROUP_ROOT);
			markush.setScaffold(scaffold);
		}
		try {
			document.addMarkushStructure(markush);
		} catch (IdentifierNotUniqueException e) {
			throw new CodeShouldBeUnreachableException(e);
		}
	}

	/**
	 * Called once for each object, after all of its descendants have been applied: from the
	 * parent's finalizeChildren, or from createModelRecursively for the root.
	 */
	protected abstract void applyTo(ChemicalDocument document, ComponentFactory componentFactory,
			GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory);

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

	public void setPenWidth(byte penWidth) {
		// The byte is read as unsigned, so 0xFF gives 255 / 10.0 = 25.5 points instead of a
		// negative width.
		this.penWidth = Byte.toUnsignedInt(penWidth) / SKETCH_UNITS_PER_POINT;
	}

	LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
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
	 * Creates the Markush structure on first use, with the refId as its identifier. A later call
	 * replaces the scaffold.
	 */
	void addScaffoldToMarkush(MarkushScaffold scaffold, ComponentFactory componentFactory) {
		if (null == markush) {
			markush = componentFactory.createEmptyMarkushStructure(String.valueOf(refId));
		}
		markush.setScaffold(scaffold);
	}

	/**
	 * Creates the Markush structure on first use, as addScaffoldToMarkush does. A duplicate or
	 * incomplete definition becomes an IllegalStateException.
	 */
	void addRDefinitionToMarkush(RDefinition rDefinition, ComponentFactory componentFactory) {
		if (null == markush) {
			markush = componentFactory.createEmptyMarkushStructure(String.valueOf(refId));
		}
		try {
			markush.addRDefinition(rDefinition);
		} catch (IdentifierNotUniqueException | IncompleteStructureException e) {
			throw new IllegalStateException(
					String.format("RDefinition couldn't be added to markush (refId=%s).", markush.getReferenceId()), e);
		}
	}

	/**
	 * The Markush structure must already exist through addScaffoldToMarkush or
	 * addRDefinitionToMarkush, because the lookups below read it without a null check. A null
	 * thenRGroupNumber means the logic has no then-clause.
	 */
	void addRLogicToMarkush(String rGroupNumber, String occurrenceCount, boolean isRestH, String thenRGroupNumber,
			ComponentFactory componentFactory) {
		// Both the target group and the then group are created when they are missing, so build()
		// should find its targets.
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
			throw new IllegalStateException(
					String.format("Markush (refId=%s) didn't contain referred RDefinition(s)", markush.getReferenceId()),
					e);
		}
	}

	/**
	 * If group "2" is missing, a warning is logged and a new definition "2" is added whose only
	 * alternative is an empty molecule "2_0".
	 */
	private RDefinition getOrCreateRDefinition(String rGroupNumber, ComponentFactory componentFactory) {
		RDefinition result = markush.getRDefinition(rGroupNumber);
		if (null != result) {
			return result;
		}
		LOGGER.warn("RDefinition {} was not present in markush. Creating RDefinition with empty molecule (refId={}_0)",
				rGroupNumber, rGroupNumber);
		result = new RDefinition(rGroupNumber);
		result.addAlternative(componentFactory.createEmptyMolecule(rGroupNumber + "_0"));
		try {
			markush.addRDefinition(result);
		} catch (IdentifierNotUniqueException | IncompleteStructureException e) {
			throw new CodeShouldBeUnreachableException(e); // can't happen, since we only created a new RDefinition
		}
		return result;
	}

	public void setFontStyle(SKCFontStyle fontStyle) {
		this.fontStyle = fontStyle;
	}

	/**
	 * Setting the arrow makes the next finalizeChildren treat this object's molecule children as
	 * reaction components.
	 */
	void setReactionArrow(SKCSpecifiedRxnArrow reactionArrow) {
		this.reactionArrow = reactionArrow;
	}

	/**
	 * A duplicate add puts the same text in the list twice; it is still skipped once.
	 */
	void addReactionComponentPlusSign(SKCSpecifiedText skcText) {
		reactionComponentPlusSigns.add(skcText);
	}

}
