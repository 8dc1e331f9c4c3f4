/*
 * Collects the properties of one S-group read from an SKC sketch through setters, then turns them
 * into model objects when applyTo runs. applyTo first resolves the stored attachment indices into
 * sibling children of the parent, then takes one of four paths. Directly under the root, only
 * free-standing brackets are drawn. A LINK_NODE group puts a multiplier on its single atom. If an
 * attachment targets a still-contracted group, the parent is asked to update its subsketch.
 * Otherwise a Group is created, nested and filled, given its name, label, pattern and flipped
 * flag, and given its own brackets. The static helpers build bracket rectangles from pairs or
 * groups of four points.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.LinkNodeMultiplier;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.utility.GeomUtilities;
import com.beldetia.noam.tools.geom.PointFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class SKCSpecifiedSGroup extends SKCBoxBoundedObject {

    /**
     * Distance below which two bracket points count as the same point, so that bracket gets no
     * dimensions and is skipped.
     */
    private static final double DELTA = 1.0e-10;
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroup.class);
    private String name;
    private SGroupType sGroupType;
    private Attachment[] attachments;
    /**
     * Passed to subSketch.createGroup when no parent group is found; it also decides whether
     * crossing-bond updates are pushed to the parent atom.
     */
    private boolean correspondingToTheResidue = false;
    private RepetitionPattern repetitionPattern = null;
    private Bracket.BracketType bracketType = Bracket.BracketType.SQUARE;
    private String sruLabel = null;
    /**
     * Fraction of a bracket segment's length used as its width: with 0.1, a segment 10 long gives
     * a bracket 1 wide.
     */
    private double bracketLengthToWidthMultiplier = 0.1;
    /**
     * Read in pairs for the group's own brackets and in groups of four on the root; leftover
     * points that fill no whole pair or group of four are dropped by the integer division in the
     * loop bounds.
     */
    private Point[] bracketCoordPoints;
    /**
     * Compared with fixed strings only when the type is RESIDUE, to choose between AminoAcid and
     * Abbreviation.
     */
    private String context = "";
    /**
     * A sibling whose level is exactly one lower than this one is accepted as the enclosing
     * S-group in isParentSGroupOfThis.
     */
    private int nestingLevel = 0;
    /**
     * Model group built by createNewSGroup; it stays null on the root, link-node and
     * contracted-attachment paths.
     */
    private Group sgroup;
    /**
     * Raw index arrays kept until applyTo, when finishAttachments resolves them into Attachment
     * objects.
     */
    private AttachmentDescriptor attachmentDescriptor = null;
    /**
     * Serves as the link-node multiplier and as the repetition label; a negative value is ignored
     * with a warning and zero means no label.
     */
    private int repeatCount = 0;
    /**
     * One-based indices into attachments; calculateFlipped reads the first four entries.
     */
    private int[] correspondence = null;

    SKCSpecifiedSGroup(final byte tagId, final SKCObject parent, final int refId) {
        super(tagId, parent, refId);
    }

    public void setComponentOrder(final int componentOrder) {
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRepeatCount(final int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Only RESIDUE, SRU, MULTIPLE_GROUP, GENERIC and LINK_NODE get their own handling in
     * resolveGroupType; every other constant yields a GeneralGroup.
     */
    public enum SGroupType {
        LINK_NODE,
        RESIDUE,
        SRU,
        MONOMER,
        MER,
        // copolymers:
        COPOLYMER,
        ALTERNATING_COPOLYMER,
        RANDOM_COPOLYMER,
        BLOCK_COPOLYMER,
        // crosslinks:
        CROSSLINK,
        // grafts:
        GRAFT,
        MODIFICATION,
        // complex components:
        COMPONENT,
        UNORDERED_MIXTURE,
        ORDERED_MIXTURE,
        MULTIPLE_GROUP,
        GENERIC,
        ANYPOLYMER
    }

    public void setSGroupType(final SGroupType sGroupType) {
        this.sGroupType = sGroupType;
    }

    /**
     * The constant order LEFT, RIGHT, BOTH, NONE sets the order in which attachments are
     * processed; orderNo is passed to Abbreviation as the attachment order and is null for BOTH
     * and NONE.
     */
    public enum Polarity {
        LEFT(1),
        RIGHT(2),
        BOTH(null),
        NONE(null);

        public final Integer orderNo;

        Polarity(final Integer orderNo) {
            this.orderNo = orderNo;
        }
    }

    public void setCorrespondence(final int[] correspondence) {
        this.correspondence = correspondence;
    }

    /**
     * The five arrays are parallel, with one entry per attachment, and a length mismatch throws;
     * the indices are resolved into objects only later, in finishAttachments.
     */
    public void setAttachments(final int[] bondNumbers, final int[] atomNumbers, final int[] leavingGroupIds,
            final Polarity[] sequencePolarities, final boolean[] fragmentAttachments) {
        if (bondNumbers.length != atomNumbers.length || bondNumbers.length != leavingGroupIds.length
                || bondNumbers.length != sequencePolarities.length || bondNumbers.length != fragmentAttachments.length) {
            throw new CodeShouldBeUnreachableException(String.format(
                    "Parameter arrays are different length. (%d %d %d %d %d)",
                    bondNumbers.length, atomNumbers.length, leavingGroupIds.length,
                    sequencePolarities.length, fragmentAttachments.length));
        }

        // Only the first call is kept; a second call logs a warning and leaves the earlier arrays
        // in place.
        if (null != this.attachmentDescriptor) {
            LOGGER.warn("Setting attachments of the sgroup twice. New value ignored");
        } else {
            this.attachmentDescriptor =
                    new AttachmentDescriptor(bondNumbers, atomNumbers, leavingGroupIds, sequencePolarities,
                            fragmentAttachments);
        }
    }

    /**
     * Looks up each attachment's bond and target by position in the parent's children list. With
     * no descriptor, the array is empty, so every later pass over attachments does nothing.
     */
    private void finishAttachments() {
        if (null == this.attachmentDescriptor) {
            this.attachments = new Attachment[0];
            return;
        }

        this.attachments = new Attachment[this.attachmentDescriptor.bondNumbers.length];
        for (int i = 0; i < this.attachments.length; i++) {
            this.attachments[i] = new Attachment();
            // An index of -1 marks an attachment without a crossing bond; any other value must
            // point at an SKCSpecifiedBond among the parent's children.
            this.attachments[i].bond =
                    -1 == this.attachmentDescriptor.bondNumbers[i] ? null : (SKCSpecifiedBond) this.getParent()
                            .getChildren().get(this.attachmentDescriptor.bondNumbers[i]);
            // Atom numbers have no sentinel: each must index a child that is an
            // SKCSubSketchHolder.
            this.attachments[i].atomOrFragment =
                    (SKCSubSketchHolder) this.getParent().getChildren().get(this.attachmentDescriptor.atomNumbers[i]);
            this.attachments[i].fragmentAttachment =
                    this.attachmentDescriptor.fragmentAttachments[i];
            this.attachments[i].leavingGroupId =
                    this.attachmentDescriptor.leavingGroupIds[i];
            this.attachments[i].sequencePolarity =
                    this.attachmentDescriptor.sequencePolarities[i];
        }
    }

    public void markAsCorrespondingToTheResidue() {
        this.correspondingToTheResidue = true;
    }

    public void setRepetitionPattern(RepetitionPattern repetitionPattern) {
        this.repetitionPattern = repetitionPattern;
    }

    public void setBracketType(final Bracket.BracketType bracketType) {
        this.bracketType = bracketType;
    }

    public void setNestingLevel(final int level) {
        this.nestingLevel = level;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    public void setSRULabel(final String label) {
        this.sruLabel = label;
    }

    public void setBracketLengthToWidthMultiplier(final double multiplier) {
        this.bracketLengthToWidthMultiplier = multiplier;
    }

    public void setBracketCoordPoints(Point[] bracketCoordPoints) {
        this.bracketCoordPoints = bracketCoordPoints;
    }

    @Override
    public void applyTo(ChemicalDocument document, ComponentFactory componentFactory,
            GraphicalElementFactory graphicalElementFactory,
            DataFactory dataFactory) {

        // Must run first because every branch below reads this.attachments.
        this.finishAttachments();

        // A root parent has no subsketch to hold a group, so only document-level brackets are
        // produced.
        if (this.getParent() instanceof SKCRoot) {
            this.addBracketsWithoutAddingSGroup(document, graphicalElementFactory);
        } else if (this.sGroupType == SGroupType.LINK_NODE) {
            this.resolveLinkNodeGroup();
        } else if (this.hasAnyAttachmentPointsThatIsAContractedSGroup()) {
            this.signalParentToUpdateSketchOnAttachmentPoints(document, componentFactory);
        } else {
            ((SKCSubSketchHolder) this.getParent()).expandSGroups(document, componentFactory);

            this.createNewSGroup();
            this.setSgroupProperties();
            this.addBracketsOfSGroup(document, graphicalElementFactory);
        }
    }

    /**
     * Atoms left after cutting the crossing bonds form the group. Exactly one atom gets
     * LinkNodeMultiplier(1, repeatCount), for example (1, 3) when repeatCount is 3. More than one
     * atom throws, and none only warns.
     */
    private void resolveLinkNodeGroup() {
        final Set<Atom> atoms = this.getAtomsOfGroup();

        if (1 < atoms.size()) {
            throw new IllegalStateException("A LINK_NODE group must have (maximum) 1 atom inside");
        } else if (atoms.isEmpty()) {
            LOGGER.warn("Ignoring empty Sgroup of type LINK_NODE.");
            return;
        }

        atoms.iterator().next().setLinkNodeMultiplier(new LinkNodeMultiplier(1, this.repeatCount));
    }

    /**
     * Marks the far end of each crossing bond as excluded, lets the subsketch spread the exclusion
     * across the crossing bonds, and returns the atoms that are not excluded.
     */
    private Set<Atom> getAtomsOfGroup() {
        final SKCSubSketch subSketch = ((SKCSubSketchHolder) this.getParent()).getSubSketch();

        final Set<Atom> excludedAtoms = new HashSet<>();
        final Set<Bond> crossingBonds = new HashSet<>();
        processAttachments(excludedAtoms, crossingBonds);

        subSketch.expandExcludedAtoms(excludedAtoms, crossingBonds);

        return subSketch.getRemainingAtoms(excludedAtoms);
    }

    /**
     * Any one of three tests is enough: a nesting level exactly one lower, every attachment atom
     * of this group found in x's group, or x's group already holding all atoms of this group. The
     * third test recomputes getAtomsOfGroup for each candidate.
     */
    private boolean isParentSGroupOfThis(final SKCSpecifiedSGroup x) {
        return x.nestingLevel == this.nestingLevel - 1 || this.containsAllAttachmentsOfThis(x) || (null != x.getSgroup()
                && x.getSgroup().getAtoms().containsAll(getAtomsOfGroup()));
    }

    /**
     * True only when no attachment is a fragment attachment and each attachment atom's reference
     * id is found in x's built group.
     */
    private boolean containsAllAttachmentsOfThis(final SKCSpecifiedSGroup x) {
        return Arrays.stream(this.attachments).allMatch(y -> !y.fragmentAttachment && x.sgroup != null
                && x.sgroup.findAtom(((SKCSpecifiedAtom) y.atomOrFragment).getAtom().getReferenceId()).isPresent());
    }

    /**
     * Nests the new group inside the first sibling that qualifies as its parent and already has a
     * built group; otherwise the group is created at subsketch level. A parent therefore has to be
     * applied before its children to be found.
     */
    private void createNewSGroup() {
        final SKCSubSketch subSketch = ((SKCSubSketchHolder) this.getParent()).getSubSketch();

        final Optional<SKCSpecifiedSGroup> parentSGroup =
                this.getParent().getChildren().stream().filter(SKCSpecifiedSGroup.class::isInstance)
                        .map(SKCSpecifiedSGroup.class::cast).filter(this::isParentSGroupOfThis)
                        .findFirst();
        if (parentSGroup.isPresent() && null != parentSGroup.get().sgroup) {
            this.sgroup = parentSGroup.get().sgroup.createGroup(String.valueOf(this.refId),
                    resolveGroupType(this.sGroupType));
        } else {
            this.sgroup = subSketch.createGroup(String.valueOf(this.refId), this.correspondingToTheResidue,
                    resolveGroupType(this.sGroupType));
        }

        final Set<Atom> excludedAtoms = new HashSet<>();
        final Set<Bond> crossingBonds = new HashSet<>();
        final List<SKCSpecifiedAtom.CrossingBondUpdate> crossingBondUpdates = new LinkedList<>();
        // Adds the attachment atoms to the group, records the crossing bonds and their far-end
        // atoms, and collects attachment-point updates for the parent atom.
        this.processAttachments(subSketch, excludedAtoms, crossingBonds, crossingBondUpdates);

        subSketch.expandExcludedAtoms(excludedAtoms, crossingBonds);

        // Fills the group with the subsketch atoms that lie on this side of the crossing bonds.
        subSketch.fillSGroup(this.sgroup, excludedAtoms);

        // The updates go to the parent, which must then be an SKCSpecifiedAtom.
        if (this.correspondingToTheResidue && !crossingBondUpdates.isEmpty()) {
            ((SKCSpecifiedAtom) this.getParent()).setCrossingBondAttachmentPoints(crossingBondUpdates);
        }

        // Sibling groups whose atoms all lie inside the new group are moved under it. They are
        // collected first, so the parent's groups map is not changed while it is being iterated. A
        // sibling with no atoms also passes the test.
        final List<Group> groupsToMove = new ArrayList<>();
        for (final Group siblingGroup : this.sgroup.getParent().getGroups().values()) {
            if (!this.sgroup.equals(siblingGroup) && this.sgroup.getAtoms().containsAll(siblingGroup.getAtoms())) {
                groupsToMove.add(siblingGroup);
            }
        }
        groupsToMove.forEach(x -> x.moveTo(this.sgroup));
    }

    /**
     * Lighter variant used by getAtomsOfGroup: it only fills the two sets and leaves the group
     * alone. For a bond from A to B whose attachment atom is A, the bond is recorded and B is
     * excluded.
     */
    private void processAttachments(final Set<Atom> excludedAtoms, final Set<Bond> crossingBonds) {
        // Sorting by ordinal puts LEFT first, then RIGHT, BOTH and NONE. Every attachment needs a
        // non-null polarity. Non-fragment attachments without a bond are skipped here, and each
        // remaining target must be an SKCSpecifiedAtom.
        Arrays.stream(this.attachments)
                .sorted(Comparator.comparingInt(a -> a.sequencePolarity.ordinal()))
                .filter(a -> !a.fragmentAttachment && null != a.bond)
                .forEach(a -> {
                    final Atom atom = ((SKCSpecifiedAtom) a.atomOrFragment).getAtom();

                    final Bond bond = a.bond.getBond();
                    crossingBonds.add(bond);
                    excludedAtoms.add(
                            bond.getStart().equals(atom)
                                    ? bond.getEnd()
                                    : bond.getStart());
                });
    }

    /**
     * Fragment attachments copy the target subsketch's residue atoms and bonds into this
     * subsketch. Atom attachments add the atom to the group, register attachment points, and, when
     * bonded, exclude the far-end atom and record an update.
     */
    private void processAttachments(final SKCSubSketch subSketch, final Set<Atom> excludedAtoms,
            final Set<Bond> crossingBonds,
            final List<SKCSpecifiedAtom.CrossingBondUpdate> crossingBondUpdates) {
        Arrays.stream(this.attachments)
                .sorted(Comparator.comparingInt(a -> a.sequencePolarity.ordinal()))
                .forEach(a -> {
                    if (a.fragmentAttachment) {
                        if (null == a.atomOrFragment.getSubSketch()) {
                            LOGGER.warn("Attachment point is ignored. "
                                    + "Reason: It is marked as fragment-attachment, "
                                    + "but its target is neither a molecule nor a superatom.");
                        } else {
                            a.atomOrFragment.getSubSketch().getResidue().getAtoms()
                                    .forEach(subSketch::addAtom);
                            a.atomOrFragment.getSubSketch().getResidueBonds().getSkcBonds()
                                    .forEach(subSketch::addBond);
                            a.atomOrFragment.getSubSketch().getResidueBonds().getNoamBonds()
                                    .forEach(subSketch::addBond);
                        }
                    } else {
                        // 1 for LEFT, 2 for RIGHT, null for BOTH and NONE.
                        final Integer targetOrder = a.sequencePolarity.orderNo;
                        final Atom atom = ((SKCSpecifiedAtom) a.atomOrFragment).getAtom();

                        if (null == a.bond) {
                            this.sgroup.addAtom(atom);

                            ((Abbreviation) this.sgroup).addAttachmentPoint(targetOrder, atom);
                        } else {
                            final Bond bond = a.bond.getBond();
                            this.sgroup.addAtom(atom);
                            final SKCSpecifiedAtom.CrossingBondUpdate update =
                                    new SKCSpecifiedAtom.CrossingBondUpdate();
                            // Only Abbreviation groups get an attachment order and point; for
                            // other group types the update carries just the crossing-bond index.
                            if (this.sgroup instanceof Abbreviation) {
                                update.attachmentOrder = ((Abbreviation) this.sgroup).addAttachmentPoint(
                                        targetOrder, atom,
                                        bond);
                                update.attachmentPoint = atom;
                            }
                            // The index is the attachment's position in this.attachments, not in
                            // the polarity-sorted order used for processing.
                            update.crossingBondIndex = Arrays.asList(this.attachments).indexOf(a);
                            crossingBondUpdates.add(update);

                            crossingBonds.add(bond);
                            excludedAtoms.add(
                                    bond.getStart().equals(atom)
                                            ? bond.getEnd()
                                            : bond.getStart());
                        }
                    }
                });
    }

    /**
     * Order matters: setRepetitionLabelOfSgroup sets HEAD_TO_TAIL whenever it applies a label, and
     * setRepetitionPatternOfSgroup runs after it, so an explicit pattern replaces that default.
     */
    private void setSgroupProperties() {
        if (name != null) {
            this.sgroup.setName(name);
        }
        setRepetitionLabelOfSgroup();
        setRepetitionPatternOfSgroup();
        // the flipped flag is derived from the $SGroupCorres values
        if (null != correspondence && sgroup instanceof RepeatingUnit) {
            ((RepeatingUnit) sgroup).setFlipped(calculateFlipped());
        }
    }

    private void setRepetitionPatternOfSgroup() {
        if (null != repetitionPattern) {
            if (sgroup instanceof RepeatingUnit) {
                ((RepeatingUnit) sgroup).setRepetitionPattern(repetitionPattern);
            } else {
                LOGGER.warn("Group (type={}) can't have repetition pattern. {} pattern is ignored.", sgroup.getClass(),
                        repetitionPattern);
            }
        }
    }

    /**
     * A non-empty sruLabel takes precedence over repeatCount. With repeatCount 5 and no sruLabel
     * the label is "5"; with sruLabel "n" it is "n" whatever the count.
     */
    private void setRepetitionLabelOfSgroup() {
        String label = null;
        // Negative counts are dropped with a warning; zero yields no label from the count.
        if (0 > this.repeatCount) {
            LOGGER.warn(
                    "RepeatCount is set to {}. It is ignored in creating a repetition label, since it is negative.",
                    repeatCount);
        } else if (0 < this.repeatCount) {
            if (sgroup instanceof RepeatingUnit) {
                label = repeatCount + "";
            } else {
                LOGGER.warn("RepeatCount={} is ignored. " + "Reason a group type {} shouldn't have a repeatCount.",
                        repeatCount, sgroup.getClass());
            }
        }
        if (null != sruLabel && !sruLabel.isEmpty()) {
            label = sruLabel;
        }
        if (null != label) {
            if (sgroup instanceof RepeatingUnit) {
                ((RepeatingUnit) sgroup).setRepetitionLabel(label);
                ((RepeatingUnit) sgroup).setRepetitionPattern(RepetitionPattern.HEAD_TO_TAIL);
            } else {
                LOGGER.warn("Group (type={}) can't have repetition label. {} label is ignored.",
                        sgroup.getClass(), label);
            }
        }
    }

    /**
     * Calculates the {@code $flipped} flag for this SGroup.
     *
     * @return the value for {@code $flipped} flag
     */
    private boolean calculateFlipped() {
        // Needs exactly four attachments, each with a crossing bond. Correspondence {2,1,4,3}, for
        // example, orders the inner atoms as attachments 1, 0, 3, 2 and takes their partner atoms
        // across the bonds in the same order. Any out-of-range entry makes the result false.
        if (4 != this.attachments.length) {
            LOGGER.warn("SGroup can't be a ladder-polymer. Calculating flipped-flag is skipped.");
            return false;
        }

        // calculate inner atoms of the SGroup
        final List<Atom> innerAtoms = new ArrayList<>();
        final List<Atom> attachingAtoms = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            final int c = this.correspondence[i];
            // Entries are one-based, so only 1 to 4 are accepted; c - 1 below turns them into
            // array indices.
            if (1 > c || 4 < c) {
                LOGGER.warn(
                        "$SGroupCorres contains value {}, but it should be between 1 and 4 (the index of appropriate attachment). Not calculating the value of the flipped-flag.",
                        c);
                return false;
            }
            final Attachment att = this.attachments[c - 1];
            final Atom inner = ((SKCSpecifiedAtom) att.atomOrFragment).getAtom();

            // inner atoms of this sgroup in a specific order
            innerAtoms.add(inner);
            // the other end atoms of bonds crossing the SGroup
            if (att.bond.getBond().getStart().equals(inner)) {
                attachingAtoms.add(att.bond.getBond().getEnd());
            } else {
                attachingAtoms.add(att.bond.getBond().getStart());
            }
        }

        // the center of SGroup is located in the middle of inner atoms
        final Point center = GeomUtilities.center(innerAtoms.get(0).getLocation(),
                innerAtoms.get(1).getLocation(),
                innerAtoms.get(2).getLocation(), innerAtoms.get(3).getLocation());

        // The center is taken from the four inner atoms, and the four outer atoms are tested
        // around it in correspondence order.
        return GeomUtilities.areEndsInCorrectOrder(center, attachingAtoms.get(0).getLocation(),
                attachingAtoms.get(1).getLocation(), attachingAtoms.get(2).getLocation(),
                attachingAtoms.get(3).getLocation());
    }

    /**
     * Points are consumed four at a time, and each group of four becomes a DOUBLE bracket added
     * straight to the document, tied to no group. Ten points give two brackets, and the last two
     * points are dropped.
     */
    private void addBracketsWithoutAddingSGroup(final ChemicalDocument document,
            final GraphicalElementFactory graphicalElementFactory) {
        if (null != this.bracketCoordPoints) {
            for (int i = 0; i < this.bracketCoordPoints.length / 4; i++) {
                final Point first = this.bracketCoordPoints[4 * i];
                final Point second = this.bracketCoordPoints[4 * i + 1];
                final Point third = this.bracketCoordPoints[4 * i + 2];
                final Point fourth = this.bracketCoordPoints[4 * i + 3];

                // A group of four points whose first two or last two coincide gives a zero-length
                // side and is skipped with a warning.
                if (first.distance(second) < DELTA || third.distance(fourth) < DELTA) {
                    LOGGER.warn("Bracket has no dimensions. The 4 points defining this bracket are ignored.");
                } else {
                    final Bounds boundingRect =
                            createBoundingRect(first, second, third, fourth, this.bracketLengthToWidthMultiplier);
                    final Bracket bracket =
                            graphicalElementFactory.createBracket(String.valueOf(this.refId), boundingRect,
                                    this.bracketType, Bracket.BracketOrientation.DOUBLE);
                    this.setShapeProperties(bracket);

                    document.addGraphicalElement(bracket);
                }
            }
        }
    }

    /**
     * Points are consumed in pairs, and each pair becomes a SINGLE bracket registered against
     * this.sgroup in the group display properties. Five points give two brackets. Zero-length
     * pairs are logged only at debug level.
     */
    private void addBracketsOfSGroup(final ChemicalDocument document,
            final GraphicalElementFactory graphicalElementFactory) {
        if (null != this.bracketCoordPoints) {
            for (int i = 0; i < this.bracketCoordPoints.length / 2; i++) {
                final Point first = this.bracketCoordPoints[2 * i];
                final Point second = this.bracketCoordPoints[2 * i + 1];

                if (first.distance(second) < DELTA) {
                    LOGGER.debug("Bracket has no dimensions. The 2 points defining this bracket are ignored.");
                } else {
                    final String id = String.valueOf(this.refId);
                    final Bounds bounds =
                            createBoundingRect(first, second, this.bracketLengthToWidthMultiplier);
                    final Bracket bracket =
                            graphicalElementFactory.createBracket(id, bounds, this.bracketType,
                                    Bracket.BracketOrientation.SINGLE);
                    this.setShapeProperties(bracket);

                    document.getDisplayProperties().getGroupDisplayProperties().addBracketToGroup(this.sgroup, bracket);
                }
            }
        }
    }

    /**
     * @param first                  one point of the bracket
     * @param second                 another point, which defines, how far the
     *                               bracket should be from the first point
     * @param third                  third point
     * @param fourth                 fourth point
     * @param lengthToWidthRatio     ratio between the bracket length and width
     * @return a rectangle, which covers all 4 points and should look like a
     * symetrical rectangle
     */
    static Bounds createBoundingRect(final Point first, final Point second, final Point third, final Point fourth,
            final double lengthToWidthRatio) {
        // The left side runs from first to second and the right side from fourth to third. Each
        // corner comes from the rectangle around one side, choosing the corner farther from the
        // opposite side's point, so the result spans both outer edges. For (0,0), (0,10), (20,10),
        // (20,0) with ratio 0.1, the sides span x -0.5..0.5 and 19.5..20.5, and the result spans x
        // -0.5..20.5 and y 0..10.
        final Bounds leftBounds = createBracketBounds(first, second, lengthToWidthRatio);
        final Bounds rightBounds = createBracketBounds(fourth, third, lengthToWidthRatio);
        final Point bottomLeft = selectFurthest(leftBounds.getBottomLeft(), leftBounds.getBottomRight(), third);
        final Point topLeft = selectFurthest(leftBounds.getTopLeft(), leftBounds.getTopRight(), fourth);
        final Point bottomRight = selectFurthest(rightBounds.getBottomLeft(), rightBounds.getBottomRight(), second);
        final Point topRight = selectFurthest(rightBounds.getTopLeft(), rightBounds.getTopRight(), first);

        return new Bounds(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Ties go to candidateA.
     */
    private static Point selectFurthest(final Point candidateA, final Point candidateB, final Point reference) {
        if (reference.distance(candidateA) < reference.distance(candidateB)) {
            return candidateB;
        }

        return candidateA;
    }

    /**
     * The top corners sit around first and the bottom corners around second; a ratio of 0 gives a
     * rectangle of zero width.
     */
    private static Bounds createBracketBounds(final Point first, final Point second, final double lengthToWidthRatio) {
        final double x1 = first.getX();
        final double y1 = first.getY();
        final double x2 = second.getX();
        final double y2 = second.getY();
        // The corners are offset perpendicular to the segment by half of ratio times its length.
        // For first (0,0), second (0,10) and ratio 0.1, shiftX is 0.5 and shiftY is 0, giving a
        // rectangle 1 wide and 10 long.
        final double shiftX = lengthToWidthRatio * (y2 - y1) / 2;
        final double shiftY = lengthToWidthRatio * (x1 - x2) / 2;
        final PointFactory pf = new PointFactory();
        final Point topLeft = pf.create(x1 - shiftX, y1 - shiftY);
        final Point topRight = pf.create(x1 + shiftX, y1 + shiftY);
        final Point bottomLeft = pf.create(x2 - shiftX, y2 - shiftY);
        final Point bottomRight = pf.create(x2 + shiftX, y2 + shiftY);

        return new Bounds(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Create a bounding rectangle for a bracket.
     *
     * @param first one end point of the bracket
     * @param second the other end point of the bracket
     * @param lengthToWidthRatio ratio between the bracket length and width
     * @return bounds object for the bracket
     */
    static Bounds createBoundingRect(final Point first, final Point second, final double lengthToWidthRatio) {
        // Exposes the single-segment rectangle at package level, unchanged.
        return createBracketBounds(first, second, lengthToWidthRatio);
    }

    /**
     * Collecting the targets into a set drops repeated atoms, so each target is passed once to the
     * parent; every non-fragment target must be an SKCSpecifiedAtom.
     */
    private void signalParentToUpdateSketchOnAttachmentPoints(ChemicalDocument document,
            ComponentFactory componentFactory) {
        Arrays.stream(this.attachments).filter(a -> !a.fragmentAttachment)
                .map(a -> (SKCSpecifiedAtom) a.atomOrFragment).collect(Collectors.toSet())
                .forEach(replacer -> ((SKCSubSketchHolder) this.getParent()).updateSubSketch(document, componentFactory,
                        replacer));
    }

    /**
     * Stops at the first non-fragment attachment whose target holds a subsketch; with no
     * attachments the result is false.
     */
    private boolean hasAnyAttachmentPointsThatIsAContractedSGroup() {
        for (final Attachment a : this.attachments) {
            if (!a.fragmentAttachment && null != a.atomOrFragment.getSubSketch()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Contexts AA, dAA and XLINKAA make a RESIDUE an AminoAcid, and other residues become
     * Abbreviation. SRU and MULTIPLE_GROUP map to RepeatingUnit, and everything else to
     * GeneralGroup. LINK_NODE throws because applyTo routes it to resolveLinkNodeGroup.
     */
    private Class<? extends Group> resolveGroupType(final SGroupType sGroupType) {
        switch (sGroupType) {
        case RESIDUE:
            if (this.isAminoAcidContext()) {
                return AminoAcid.class;
            } else if (this.isLeavingGroupContext()) {
                return Abbreviation.class;
            }
            return Abbreviation.class;
        case SRU:
        case MULTIPLE_GROUP:
            return RepeatingUnit.class;
        case GENERIC:
            return GeneralGroup.class;
        case LINK_NODE:
            throw new CodeShouldBeUnreachableException("LINK_NODE shouldn't create a Group");
        default:
            return GeneralGroup.class;
        }
    }

    private boolean isLeavingGroupContext() {
        // Exact, case-sensitive comparison.
        return this.context.equals("LGRP");
    }

    private boolean isAminoAcidContext() {
        // Exact, case-sensitive comparison against three context strings.
        return this.context.equals("AA") || this.context.equals("dAA") || this.context.equals("XLINKAA");
    }

    /**
     * Null until createNewSGroup has run; isParentSGroupOfThis reads it on siblings.
     */
    Group getSgroup() {
        return sgroup;
    }

    /**
     * One resolved attachment: bond is null when no bond crosses the boundary, and
     * fragmentAttachment means the target's whole residue is brought in rather than one atom.
     */
    private static class Attachment {
        private SKCSpecifiedBond bond;
        private SKCSubSketchHolder atomOrFragment;
        private int leavingGroupId;
        private Polarity sequencePolarity;
        private boolean fragmentAttachment;
    }

    /**
     * Keeps references to the caller's arrays as given; they are only read later, in
     * finishAttachments.
     */
    private static class AttachmentDescriptor {
        private final int[] bondNumbers;
        private final int[] atomNumbers;
        private final int[] leavingGroupIds;
        private final Polarity[] sequencePolarities;
        private final boolean[] fragmentAttachments;

        private AttachmentDescriptor(final int[] bondNumbers, final int[] atomNumbers, final int[] leavingGroupIds,
                final Polarity[] sequencePolarities, final boolean[] fragmentAttachments) {
            this.bondNumbers = bondNumbers;
            this.atomNumbers = atomNumbers;
            this.leavingGroupIds = leavingGroupIds;
            this.sequencePolarities = sequencePolarities;
            this.fragmentAttachments = fragmentAttachments;
        }
    }
}
