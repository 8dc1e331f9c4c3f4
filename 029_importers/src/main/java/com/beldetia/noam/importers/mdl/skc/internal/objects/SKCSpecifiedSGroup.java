/*
 * Turns one sgroup record, filled in through setters, into either a substructure group with its
 * brackets or a bracket-only drawing in a NOAM chemical document. Setters only store values;
 * setAttachments keeps parallel index arrays that applyTo first resolves against the parent's
 * children. applyTo then takes one of four paths: a root parent gets double brackets only; a
 * LINK_NODE group puts a multiplier on its single atom; an attachment on a contracted group makes
 * the parent update its sketch; otherwise a group is created, nested under a matching sibling's
 * group when one exists, filled, labelled and given single brackets. The static helpers at the end
 * compute bracket rectangles from the defining points.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.LinkNodeMultiplier;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each instance is set up through its setters and then consumed by applyTo; the group it builds is
 * reachable from sibling sgroups through getSgroup, which they use when choosing their own parent
 * group.
 */
public class SKCSpecifiedSGroup extends SKCBoxBoundedObject {
    /**
     * Distance below which two defining points count as the same point, so a bracket built from
     * them would have zero length and is skipped.
     */
    private static final double DELTA = 1e-10;
    /**
     * Only used for warnings and debug notes about input that is ignored or overridden; no path
     * here fails because of a log call.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroup.class);

    private String name;
    private SGroupType sGroupType;

    /**
     * Null until finishAttachments runs at the start of applyTo; every private helper that reads
     * it relies on that order.
     */
    private Attachment[] attachments;

    private boolean correspondingToTheResidue;
    /**
     * Left null unless set; then setRepetitionPatternOfSgroup does nothing.
     */
    private RepetitionPattern repetitionPattern = null;
    private NOAMBracket.BracketType bracketType = NOAMBracket.BracketType.SQUARE;
    private String sruLabel = null;
    /**
     * Ratio of bracket width to bracket length; with the default 0.1 a bracket 10 units long gets
     * a strip 1 unit wide.
     */
    private double bracketLengthToWidthMultiplier = 0.1;
    private Point[] bracketCoordPoints;
    /**
     * Boxed so that null can mean "never set", in which case the group's component order is left
     * untouched.
     */
    private Integer componentOrder;
    /**
     * Empty by default, which matches none of the context strings in resolveNature, so a RESIDUE
     * group then becomes an ABBREVIATION.
     */
    private String context = "";
    /**
     * Compared with sibling sgroups: a sibling one level shallower is taken as this group's
     * parent.
     */
    private int nestingLevel = 0;

    /**
     * Assigned only on the group-creating path of applyTo; on the root, link node and
     * contracted-attachment paths it stays null.
     */
    private SubstructureGroup sgroup;
    private AttachmentDescriptor attachmentDescriptor = null;
    /**
     * Zero means no count-based label; a negative value is only logged.
     */
    private int repeatCount = 0;
    /**
     * Null skips the flipped calculation entirely.
     */
    private int[] correspondence = null;

    /**
     * Stores an int into the boxed field, so after any call the order is applied, including zero.
     */
    public void setComponentOrder(final int componentOrder) {
        this.componentOrder = componentOrder;
    }

    /**
     * A value is used for creating the repetition label of the group.
     * If the {@link SubstructureGroup#getGroupNature()} is
     * {@link GroupNature#MULTIPLE_SGROUP} the count is used to create
     * an <code>N<sub>rep</sub></code> label. For a link node group it is
     * the maximum of the link node multiplier.
     *
     * @param repeatCount the repeat count of the group
     */
    public void setRepeatCount(final int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Keeps the five arrays exactly as passed (the references themselves), so changing the
     * caller's arrays before applyTo changes the result.
     */
    private class AttachmentDescriptor {
        private final int[] bondNumbers;
        private final int[] atomNumbers;
        private final int[] leavingGroupIds;
        private final Polarity[] sequencePolarities;
        private final boolean[] fragmentAttachments;

        private AttachmentDescriptor(int[] bondNumbers, int[] atomNumbers, int[] leavingGroupIds,
                                     Polarity[] sequencePolarities, boolean[] fragmentAttachments) {
            this.bondNumbers = bondNumbers;
            this.atomNumbers = atomNumbers;
            this.leavingGroupIds = leavingGroupIds;
            this.sequencePolarities = sequencePolarities;
            this.fragmentAttachments = fragmentAttachments;
        }
    }

    /**
     * Resolved form of one attachment: bond is null when its bond number was -1, and
     * atomOrFragment is cast to SKCSpecifiedAtom wherever the attachment is not a fragment
     * attachment.
     */
    private class Attachment {
        private SKCSpecifiedBond bond;
        private SKCSubSketchHolder atomOrFragment;
        private int leavingGroupId;
        private Polarity sequencePolarity;
        private boolean fragmentAttachment;
    }

    /**
     * Package-private, so instances are created from within this package; the residue flag starts
     * false and can only be turned on.
     */
    SKCSpecifiedSGroup(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);

        correspondingToTheResidue = false;
    }

    /**
     * Used only on the group-creating path, where it becomes the name of the new group.
     */
    public void setName(String name) {
        this.name = name;
    }

    public enum SGroupType {
        LINK_NODE,
        RESIDUE, SRU,
        MONOMER, MER, COPOLYMER, ALTERNATING_COPOLYMER, RANDOM_COPOLYMER, BLOCK_COPOLYMER,
        CROSSLINK, GRAFT, MODIFICATION, COMPONENT, UNORDERED_MIXTURE, ORDERED_MIXTURE, MULTIPLE_GROUP,
        GENERIC, ANYPOLYMER
    }

    public void setSGroupType(final SGroupType sGroupType) {
        this.sGroupType = sGroupType;
    }

    public enum Polarity {
        /**
         * Sorting attachments by ordinal processes LEFT first, then RIGHT, BOTH and NONE; orderNo
         * is the order passed to addAttachmentPoint, null for BOTH and NONE.
         */
        LEFT(1), RIGHT(2), BOTH(null), NONE(null);

        public final Integer orderNo;

        Polarity(final Integer orderNo) {
            this.orderNo = orderNo;
        }
    }

    /**
     * Sets the correspondence of the group-to-be-created. This data is used when
     * calculating the flipped-ness of a ladder-polymer group.
     * <p>
     * The indices of attachments should be between 1 and 4 inclusively.
     *
     * @param correspondence corresponds to the values of tag <code>$SGroupCorres</code>
     */
    public void setCorrespondence(final int[] correspondence) {
        // Kept as given; calculateFlipped reads entries 0 to 3, so an array with fewer than four
        // entries fails there when the group has four attachments.
        this.correspondence = correspondence;
    }

    /**
     * Defines the attachments of this sgroup.
     * <p>
     * <code>bondNumbers</code>, <code>atomNumbers</code>, <code>leavingGroupIds</code>,
     * <code>sequencePolarities</code>, <code>fragmentAttachments</code> are parallel arrays:
     * the elements at the same index define a single attachment.
     * <p>
     * Bonds and atoms are looked up among the children of the parent only when the group
     * is applied, since atoms can be contracted groups as well.
     * A bond number of <code>-1</code> means the attachment has no bond.
     */
    public void setAttachments(int[] bondNumbers, int[] atomNumbers, int[] leavingGroupIds,
                               Polarity[] sequencePolarities, boolean[] fragmentAttachments) {
        // All five arrays must have the same length; a mismatch throws before any state is stored,
        // so a failed call leaves the group without attachments.
        if (bondNumbers.length != atomNumbers.length
                || bondNumbers.length != leavingGroupIds.length
                || bondNumbers.length != sequencePolarities.length
                || bondNumbers.length != fragmentAttachments.length) {
            throw new CodeShouldBeUnreachableException(
                    String.format(
                            "Parameter arrays are different length. "
                                    + "(%d %d %d %d %d)",
                            bondNumbers.length, atomNumbers.length,
                            leavingGroupIds.length, sequencePolarities.length,
                            fragmentAttachments.length
                    )
            );
        }

        // The first accepted call wins; any later call is logged and dropped even when its arrays
        // are valid.
        if (null != attachmentDescriptor) {
            LOGGER.warn("Setting attachments of the sgroup twice. New value ignored");
        } else {
            attachmentDescriptor = new AttachmentDescriptor(bondNumbers, atomNumbers,
                    leavingGroupIds, sequencePolarities, fragmentAttachments);
        }
    }

    /**
     * Rebuilds the attachments array from the stored indices on every call. Each index is passed
     * to List.get on the parent's children, so an index out of range throws and a child of another
     * type fails the cast. Example: bondNumbers {-1, 5} and atomNumbers {3, 4} give attachment 0
     * with no bond and child 3 as target, and attachment 1 with child 5 as bond and child 4 as
     * target.
     */
    private void finishAttachments() {
        if (null == attachmentDescriptor) {
            // Without setAttachments an empty array is used, so the loops and streams over
            // attachments simply run zero times.
            this.attachments = new Attachment[0];
            return;
        }

        this.attachments = new Attachment[attachmentDescriptor.bondNumbers.length];
        for (int i = 0; i < attachments.length; i++) {
            attachments[i] = new Attachment();
            attachments[i].bond =
                    -1 == attachmentDescriptor.bondNumbers[i]
                            ? null
                            : (SKCSpecifiedBond) getParent().getChildren().get(
                                    attachmentDescriptor.bondNumbers[i]
                            );
            attachments[i].atomOrFragment =
                    (SKCSubSketchHolder) getParent().getChildren().get(
                            attachmentDescriptor.atomNumbers[i]
                    );
            attachments[i].fragmentAttachment =
                    attachmentDescriptor.fragmentAttachments[i];
            attachments[i].leavingGroupId = attachmentDescriptor.leavingGroupIds[i];
            attachments[i].sequencePolarity = attachmentDescriptor.sequencePolarities[i];
        }
    }

    /**
     * Signals that this SG contracts something that should be considered the residue
     * of its parent.
     */
    public void markAsCorrespondingToTheResidue() {
        this.correspondingToTheResidue = true;
    }

    /**
     * @param repetitionPattern the pattern set on the created group, if its nature allows it
     */
    public void setRepetitionPattern(final RepetitionPattern repetitionPattern) {
        this.repetitionPattern = repetitionPattern;
    }

    /**
     * @param bracketType the type of the brackets created for the group
     */
    public void setBracketType(final NOAMBracket.BracketType bracketType) {
        this.bracketType = bracketType;
    }

    /**
     * Sets the level of nesting of the group, used to find its parent group.
     *
     * @param nestingLevel the nesting level of the group
     */
    public void setNestingLevel(int nestingLevel) {
        this.nestingLevel = nestingLevel;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    /**
     * @param sruLabel if not empty, it is set as the repetition label of the group,
     *                 overriding the one created from the repeat count
     */
    public void setSRULabel(String sruLabel) {
        this.sruLabel = sruLabel;
    }

    /**
     * Sets the multiplier applied to the bracket length to get the bracket width,
     * used when creating the bounding rectangles of the brackets.
     *
     * @param bracketLengthToWidthMultiplier the multiplier of the bracket width
     */
    public void setBracketLengthToWidthMultiplier(double bracketLengthToWidthMultiplier) {
        this.bracketLengthToWidthMultiplier = bracketLengthToWidthMultiplier;
    }

    /**
     * Defines the brackets by providing the coordinates of
     * 2 points per bracket: {@link NOAMBracket.BracketOrientation#SINGLE}, used when a group is created,
     * or 4 points per bracket: {@link NOAMBracket.BracketOrientation#DOUBLE}, used when the parent is the root.
     * <p>
     * The width of the bracket is calculated from the distance of the defining points,
     * multiplied by {@link #bracketLengthToWidthMultiplier}.
     * Brackets whose defining points coincide are ignored.
     */
    public void setBracketCoordPoints(Point[] bracketCoordPoints) {
        this.bracketCoordPoints = bracketCoordPoints;
    }

    @Override
    public void applyTo(NOAMChemicalDocument document,
                        NOAMComponentFactory componentFactory,
                        NOAMGraphicalElementFactory graphicalElementFactory) {
        // Must come first, because every branch below reads the resolved attachments.
        finishAttachments();

        // A root parent gets brackets only; no group is created and the attachments are not used.
        if (this.getParent() instanceof SKCRoot) {
            addBracketsWithoutAddingSGroup(document, graphicalElementFactory);
        } else if (SGroupType.LINK_NODE == sGroupType) {
            resolveLinkNodeGroup();
        } else if (hasAnyAttachmentPointsThatIsAContractedSGroup()) {
            signalParentToUpdateSketchOnAttachmentPoints(document, componentFactory);
        } else {
            ((SKCSubSketchHolder) getParent())
                    .expandSGroups(document, componentFactory);
            createNewSGroup();
            setSgroupProperties();
            addBracketsOfSGroup(document, graphicalElementFactory);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Expand">


    // ---------------------------- Link node resolving ----------------------------

    private void resolveLinkNodeGroup() {
        // Exactly one remaining atom is required: two or more throw, none is logged and ignored.
        // With repeatCount 3 the atom gets new LinkNodeMultiplier(1, 3).
        Set<NOAMAtom> atoms = getAtomsOfGroup();
        if (1 < atoms.size()) {
            throw new IllegalStateException("A LINK_NODE group must have (maximum) 1 atom inside");
        }
        if (atoms.isEmpty()) {
            LOGGER.warn("Ignoring empty Sgroup of type LINK_NODE.");
            return;
        }
        NOAMAtom theAtom = atoms.iterator().next();
        theAtom.setLinkNodeMultiplier(new LinkNodeMultiplier(1, repeatCount));
    }

    /**
     * Computed anew on each call: bonded attachments mark their crossing bonds and the atoms on
     * the far side, expandExcludedAtoms receives both sets, and whatever the sub-sketch reports as
     * remaining is returned.
     */
    private Set<NOAMAtom> getAtomsOfGroup() {
        SKCSubSketch subSketch = ((SKCSubSketchHolder) getParent()).getSubSketch();

        Set<NOAMAtom> excludedAtoms = new HashSet<>();
        Set<NOAMBond> crossingBonds = new HashSet<>();

        processAttachments(excludedAtoms, crossingBonds);

        subSketch.expandExcludedAtoms(excludedAtoms, crossingBonds);
        return subSketch.getRemainingAtoms(excludedAtoms);
    }

    // ---------------------------- SubstructureGroup creation ----------------------------

    private boolean isParentSGroupOfThis(SKCSpecifiedSGroup x) {
        // The three tests are OR-ed and short-circuit, so the atom-set comparison, the costliest
        // because it recomputes this group's atoms, runs only when a sibling's group exists and
        // the cheaper tests fail.
        return x.nestingLevel == this.nestingLevel - 1 ||
                containsAllAttachmentsOfThis(x) ||
                null != x.getSgroup()
                        && x.getSgroup().getAtoms().containsAll(getAtomsOfGroup());
    }

    private boolean containsAllAttachmentsOfThis(SKCSpecifiedSGroup x) {
        // Every attachment must be a non-fragment one whose atom's reference id is found in the
        // candidate's created group; one fragment attachment makes the whole test false.
        return Arrays.stream(attachments)
                .allMatch(y -> !y.fragmentAttachment &&
                        x.sgroup != null && x.sgroup.findAtom(
                                (((SKCSpecifiedAtom) y.atomOrFragment)
                                        .getAtom()
                                        .getReferenceId()))
                                .isPresent());
    }

    /**
     * The candidate sgroups are the parent's children in list order, and the first match is used;
     * this instance is among them but cannot qualify through the nesting level or atom tests.
     */
    private void createNewSGroup() {
        SKCSubSketch subSketch = ((SKCSubSketchHolder) getParent()).getSubSketch();

        Optional<SKCSpecifiedSGroup> parentSGroup = getParent().getChildren().stream()
                .filter(x -> x instanceof SKCSpecifiedSGroup)
                .map(x -> (SKCSpecifiedSGroup) x)
                .filter(this::isParentSGroupOfThis)
                .findFirst();

        // A matching sibling whose group was never created does not count, and the group is then
        // created directly in the sub-sketch with the residue flag.
        if (parentSGroup.isPresent() && null != parentSGroup.get().sgroup) {
            this.sgroup =
                    parentSGroup.get().sgroup
                            .createGroup(
                                    String.valueOf(this.refId),
                                    resolveNature(sGroupType));
        } else {
            this.sgroup =
                    subSketch.createGroup(
                            String.valueOf(this.refId),
                            correspondingToTheResidue,
                            resolveNature(sGroupType));
        }

        // Fresh sets for this call; unlike getAtomsOfGroup, this pass also adds attachment atoms
        // and attachment points to the new group.
        Set<NOAMAtom> excludedAtoms = new HashSet<>();
        Set<NOAMBond> crossingBonds = new HashSet<>();
        List<SKCSpecifiedAtom.CrossingBondUpdate> crossingBondUpdates = new LinkedList<>();

        // Needs sgroup assigned above, since the attachment atoms and points are added to it here.
        processAttachments(subSketch, excludedAtoms, crossingBonds, crossingBondUpdates);

        subSketch.expandExcludedAtoms(excludedAtoms, crossingBonds);

        subSketch.fillSGroup(sgroup, excludedAtoms);

        // Only a residue group with at least one bonded attachment reports its crossing bonds, and
        // then the parent must be an SKCSpecifiedAtom or the cast fails.
        if (correspondingToTheResidue && !crossingBondUpdates.isEmpty()) {
            ((SKCSpecifiedAtom) getParent())
                    .setCrossingBondAttachmentPoints(crossingBondUpdates);
        }

        // Sibling groups whose atoms all lie inside the new group become its children; they are
        // gathered first and moved after the loop, so moving cannot disturb the iteration over the
        // parent's group map.
        List<SubstructureGroup> groupsToMove = new ArrayList<>();
        for (SubstructureGroup siblingGroup : sgroup.getParent().getGroups().values()) {
            if (!sgroup.equals(siblingGroup)
                    && sgroup.getAtoms().containsAll(siblingGroup.getAtoms())) {
                groupsToMove.add(siblingGroup);
            }
        }

        groupsToMove.forEach(x -> x.moveTo(sgroup));
    }

    /**
     * Fragment attachments and attachments without a bond add nothing. For an attachment on atom A
     * whose bond joins A and B, the bond is recorded as crossing and B, the atom outside the
     * group, is excluded.
     */
    private void processAttachments(Set<NOAMAtom> excludedAtoms,
                                    Set<NOAMBond> crossingBonds) {
        Arrays.stream(attachments)
                .sorted(Comparator.comparingInt(a -> a.sequencePolarity.ordinal()))
                .filter(a -> !a.fragmentAttachment)
                .forEach(a -> {
                    if (null == a.bond) {
                        // an attachment without a bond excludes nothing
                        return;
                    }
                    NOAMAtom atom = ((SKCSpecifiedAtom) a.atomOrFragment).getAtom();
                    NOAMBond bond = a.bond.getBond();
                    crossingBonds.add(bond);
                    excludedAtoms.add(
                            bond.getStart().equals(atom) ? bond.getEnd() : bond.getStart());
                });
    }

    /**
     * The group-creating counterpart of the method above: besides collecting excluded atoms and
     * crossing bonds, it adds each attachment atom and attachment point to the new group and
     * records a crossing-bond update for each bonded attachment.
     */
    private void processAttachments(SKCSubSketch subSketch,
                                    Set<NOAMAtom> excludedAtoms,
                                    Set<NOAMBond> crossingBonds,
                                    List<SKCSpecifiedAtom.CrossingBondUpdate> crossingBondUpdates) {
        Arrays.stream(attachments)
                .sorted(Comparator.comparingInt(a -> a.sequencePolarity.ordinal()))
                .forEach(a -> {
                    // A fragment attachment copies the residue atoms of its target's sub-sketch
                    // into this sub-sketch, then its right residue bonds, then its left ones, and
                    // takes no part in attachment points.
                    if (a.fragmentAttachment) {
                        if (null == a.atomOrFragment.getSubSketch()) {
                            LOGGER.warn("Attachment point is ignored. "
                                    + "Reason: It is marked as fragment-attachment, but its target is "
                                    + "neither a molecule nor a superatom."
                            );
                        } else {
                            a.atomOrFragment
                                    .getSubSketch()
                                    .getResidue()
                                    .getAtoms()
                                    .forEach(subSketch::addAtom);
                            a.atomOrFragment
                                    .getSubSketch()
                                    .getResidueBonds()
                                    .getRight()
                                    .forEach(subSketch::addBond);
                            a.atomOrFragment
                                    .getSubSketch()
                                    .getResidueBonds()
                                    .getLeft()
                                    .forEach(subSketch::addBond);
                        }
                        return;
                    }

                    Integer targetOrder = a.sequencePolarity.orderNo;
                    NOAMAtom atom = ((SKCSpecifiedAtom) a.atomOrFragment).getAtom();
                    // Without a bond the atom still becomes an attachment point, with a null bond,
                    // but nothing is excluded.
                    if (null == a.bond) {
                        this.sgroup.addAtom(atom);
                        this.sgroup.addAttachmentPoint(
                                targetOrder,
                                atom,
                                null
                        );
                    } else {
                        NOAMBond bond = a.bond.getBond();
                        this.sgroup.addAtom(atom);
                        SKCSpecifiedAtom.CrossingBondUpdate update = new SKCSpecifiedAtom.CrossingBondUpdate();
                        // The order returned by the group is stored, which may differ from the
                        // requested polarity order, which is null for BOTH and NONE.
                        update.attachmentOrder =
                                this.sgroup.addAttachmentPoint(
                                        targetOrder,
                                        atom,
                                        bond
                                );
                        update.attachmentPoint = atom;
                        // Position in the unsorted attachments array; Attachment does not override
                        // equals, so indexOf matches by identity.
                        update.crossingBondIndex = Arrays.asList(attachments).indexOf(a);
                        crossingBondUpdates.add(update);
                        crossingBonds.add(bond);
                        // The end of the bond that is not the attachment atom is excluded; if
                        // neither end equals the atom, the start is excluded.
                        excludedAtoms.add(bond.getStart().equals(atom) ? bond.getEnd() : bond.getStart());
                    }
                });
    }

    /**
     * The label is set before the pattern; component order and flipped are touched only when their
     * inputs were given.
     */
    private void setSgroupProperties() {
        this.sgroup.setName(this.name);

        setRepetitionLabelOfSgroup();
        setRepetitionPatternOfSgroup();

        if (null != componentOrder) {
            this.sgroup.setComponentOrder(componentOrder);
        }
        if (null != correspondence) {
            sgroup.setFlipped(calculateFlipped());
        }
    }

    private void setRepetitionPatternOfSgroup() {
        if (null != repetitionPattern) {
            // A pattern on a nature that cannot take one is dropped with a warning rather than
            // failing.
            if (this.sgroup.getGroupNature().canHaveRepetitionPattern()) {
                this.sgroup.setRepetitionPattern(repetitionPattern);
            } else {
                LOGGER.warn("Group (GroupNature={}) can't have repetition pattern. "
                                + "{} pattern is ignored.",
                        this.sgroup.getGroupNature(),
                        repetitionPattern
                );
            }
        }
    }

    /**
     * Builds the label in steps. A positive repeatCount gives a label only for MULTIPLE_SGROUP: 3
     * gives "3". A non-empty sruLabel then replaces it: "n" gives "n". The result is stored only
     * if the nature allows a label. The override warning checks the label the group already has,
     * not the one computed here.
     */
    private void setRepetitionLabelOfSgroup() {
        GroupNature nature = this.sgroup.getGroupNature();
        String label = null;
        if (0 > repeatCount) {
            LOGGER.warn("RepeatCount is set to {}. It is ignored in creating a repetition label, since it is negative.", repeatCount);
        } else if (0 < repeatCount) {
            if (GroupNature.MULTIPLE_SGROUP == nature) {
                label = "" + repeatCount;
            } else {
                LOGGER.warn("RepeatCount={} is ignored. Reason a group with nature {} shouldn't have"
                                + " a repeatCount.", repeatCount, nature);
            }
        }

        if (null != sruLabel && !sruLabel.isEmpty()) {
            this.sgroup
                    .getRepetitionLabel()
                    .ifPresent(s -> LOGGER.warn("Overriding repetition label from {} to {}.", s, sruLabel));
            label = sruLabel;
        }

        if (null != label) {
            if (nature.canHaveRepetitionLabel()) {
                this.sgroup.setRepetitionLabel(label);
            } else {
                LOGGER.warn("Group (GroupNature={}) can't have repetition label. "
                                + "{} label is ignored.",
                        nature, label);
            }
        }
    }

    /**
     * Needs exactly four attachments. Each correspondence entry c picks attachment c-1, whose atom
     * is an inner atom and whose bond's other end is the attaching atom; {2, 1, 3, 4} takes
     * attachments 1, 0, 2, 3 in that order. Any entry outside 1 to 4 returns false at once, and
     * each chosen attachment must have a bond.
     */
    private boolean calculateFlipped() {
        if (4 != attachments.length) {
            LOGGER.warn("SGroup can't be a ladder-polymer. Calculating flipped-flag is skipped.");
            return false;
        }
        List<NOAMAtom> innerAtoms = new ArrayList<>();
        List<NOAMAtom> attachingAtoms = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int c = correspondence[i];
            if (0 < c && 5 > c) {
                Attachment att = attachments[c - 1];
                NOAMAtom inner = ((SKCSpecifiedAtom) att.atomOrFragment).getAtom();
                innerAtoms.add(inner);
                if (att.bond.getBond().getStart().equals(inner)) {
                    attachingAtoms.add(att.bond.getBond().getEnd());
                } else {
                    attachingAtoms.add(att.bond.getBond().getStart());
                }
            } else {
                LOGGER.warn("$SGroupCorres contains value {}, but it should be between 1 and 4 "
                                + "(the index of appropriate attachment). "
                                + "Not calculating the value of the flipped-flag.",
                        c);
                return false;
            }
        }

        // The centre of the four inner atoms is the reference point against which the order of the
        // four attaching atoms is judged; that result becomes the flipped flag.
        Point center = GeomUtilities.center(innerAtoms.get(0).getLocation(),
                innerAtoms.get(1).getLocation(),
                innerAtoms.get(2).getLocation(),
                innerAtoms.get(3).getLocation()
        );

        return GeomUtilities.areEndsInCorrectOrder(center,
                attachingAtoms.get(0).getLocation(),
                attachingAtoms.get(1).getLocation(),
                attachingAtoms.get(2).getLocation(),
                attachingAtoms.get(3).getLocation());
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Collapse">
    private void addBracketsWithoutAddingSGroup(NOAMChemicalDocument document,
                                                NOAMGraphicalElementFactory graphicalElementFactory) {
        // Group has only brackets
        if (null != this.bracketCoordPoints) {
// Add brackets
            for (int i = 0; i < (bracketCoordPoints.length / 4); i++) {
                // Points are read in groups of four and any leftover points are ignored: 6 points
                // make one bracket from points 0 to 3.
                Point first = bracketCoordPoints[4 * i];
                Point second = bracketCoordPoints[(4 * i) + 1];
                Point third = bracketCoordPoints[(4 * i) + 2];
                Point fourth = bracketCoordPoints[(4 * i) + 3];

                // A bracket is skipped if either of its two defining pairs coincides.
                if (first.distance(second) < DELTA || third.distance(fourth) < DELTA) {
                    LOGGER.warn("Bracket has no dimensions. "
                            + "The 4 points defining this bracket are ignored.");
                    continue;
                }

                NOAMRectangle boundingRect =
                        createBoundingRect(first, second, third, fourth,
                                bracketLengthToWidthMultiplier, graphicalElementFactory
                        );

                // DOUBLE brackets here are added to the document only and are not tied to any
                // group.
                NOAMBracket bracket = graphicalElementFactory.createBracket(
                        boundingRect, bracketType, NOAMBracket.BracketOrientation.DOUBLE
                );

                setShapeProperties(bracket);

                document.addGraphicalElement(bracket);
            }
        }
    }

    private void addBracketsOfSGroup(NOAMChemicalDocument document,
                                     NOAMGraphicalElementFactory graphicalElementFactory) {
        if (null != this.bracketCoordPoints) {
// Add brackets
            for (int i = 0; i < (bracketCoordPoints.length / 2); i++) {
                // Points are read in pairs and an odd last point is ignored: 5 points give two
                // brackets.
                Point first = bracketCoordPoints[2 * i];
                Point second = bracketCoordPoints[(2 * i) + 1];

                if (first.distance(second) < DELTA) {
                    LOGGER.debug("Bracket has no dimensions. "
                            + "The 2 points defining this bracket are ignored.");
                    continue;
                }

                NOAMBracket bracket = graphicalElementFactory.createBracket(
                        createBoundingRect(first, second, bracketLengthToWidthMultiplier,
                                graphicalElementFactory
                        ), bracketType, NOAMBracket.BracketOrientation.SINGLE
                );

                setShapeProperties(bracket);

                // The bracket is tied to the new group in the display properties as well as added
                // to the document, so this must run after sgroup exists.
                document
                        .getDisplayProperties()
                        .getGroupDisplayProperties()
                        .addBracketToGroup(sgroup, bracket);

                document.addGraphicalElement(bracket);
            }
        }
    }

    /**
     * Creates the bounding rectangle of a double bracket defined by four points.
     */
    static NOAMRectangle createBoundingRect(final Point first,
                                            final Point second,
                                            final Point third,
                                            final Point fourth,
                                            double bracketLengthToWidthMultiplier,
                                            NOAMGraphicalElementFactory graphicalElementFactory) {
        // The first side runs from first to second, the other from fourth to third. Each corner
        // takes the offset point farther from a point on the opposite bracket, so the rectangle
        // grows outward. With (0,0), (0,10), (20,10), (20,0) and ratio 0.1, the corners are
        // (-0.5,10), (20.5,10), (-0.5,0) and (20.5,0).
        BracketBounds leftSide = new BracketBounds(first, second, bracketLengthToWidthMultiplier);
        BracketBounds rightSide = new BracketBounds(fourth, third, bracketLengthToWidthMultiplier);

        Point bottomLeft = selectFurthest(leftSide.bottomLeft, leftSide.bottomRight, third);
        Point topLeft = selectFurthest(leftSide.topLeft, leftSide.topRight, fourth);
        Point bottomRight = selectFurthest(rightSide.bottomLeft, rightSide.bottomRight, second);
        Point topRight = selectFurthest(rightSide.topLeft, rightSide.topRight, first);

        return graphicalElementFactory.createRectangle(bottomLeft, bottomRight, topLeft, topRight);
    }

    /**
     * Chooses the point between <code>candidateA</code> and <code>candidateB</code>
     * which is further away from <code>reference</code>.
     */
    private static Point selectFurthest(final Point candidateA,
                                        final Point candidateB,
                                        final Point reference) {
        // On a tie candidateA is returned.
        if (reference.distance(candidateA) < reference.distance(candidateB)) {
            return candidateB;
        } else {
            return candidateA;
        }
    }

    /**
     * The four corners of a strip around one bracket line: the "top" corners lie at the first
     * point and the "bottom" corners at the second, with the "left" corners offset by the negative
     * shift.
     */
    private static class BracketBounds {
        final Point topLeft;
        final Point topRight;
        final Point bottomLeft;
        final Point bottomRight;

        /**
         * The shift is the first-to-second direction turned by a right angle and scaled by ratio /
         * 2, so the strip is ratio times the bracket length wide. From (0,0) to (0,10) with ratio
         * 0.1 the shift is (0.5, 0), giving corners at x = -0.5 and x = 0.5.
         */
        private BracketBounds(final Point first, final Point second,
                              final double ratio) {
            double x1 = first.getX();
            double y1 = first.getY();
            double x2 = second.getX();
            double y2 = second.getY();

            // Half of the bracket width on each side, proportional to the bracket length
            double shiftX = ratio * (y2 - y1) / 2;
            double shiftY = ratio * (x1 - x2) / 2;
            // The factory creates the four corner points from the computed coordinates.
            PointFactory pf = new PointFactory();

            this.topLeft = pf.create(x1 - shiftX, y1 - shiftY);
            this.topRight = pf.create(x1 + shiftX, y1 + shiftY);

            this.bottomLeft = pf.create(x2 - shiftX, y2 - shiftY);
            this.bottomRight = pf.create(x2 + shiftX, y2 + shiftY);
        }
    }

    static NOAMRectangle createBoundingRect(final Point first,
                                            final Point second,
                                            double bracketLengthToWidthMultiplier,
                                            NOAMGraphicalElementFactory graphicalElementFactory) {

        // A single bracket's rectangle is just its strip, with no outward choice as in the
        // four-point case.
        BracketBounds bb = new BracketBounds(first, second, bracketLengthToWidthMultiplier);
        return graphicalElementFactory.createRectangle(bb.bottomLeft, bb.bottomRight, bb.topLeft, bb.topRight);
    }
// </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Recursive resolve">
    private void signalParentToUpdateSketchOnAttachmentPoints(
            final NOAMChemicalDocument document,
            final NOAMComponentFactory componentFactory) {
        // Targets are collected into a set so each distinct atom triggers one updateSubSketch call
        // even when several attachments share it; fragment attachments are skipped.
        Arrays.stream(attachments)
                .filter(a -> !a.fragmentAttachment)
                .map(a -> (SKCSpecifiedAtom) a.atomOrFragment)
                .collect(Collectors.toSet())
                .forEach(replacer -> ((SKCSubSketchHolder) getParent())
                        .updateSubSketch(document, componentFactory, replacer));
    }

    private boolean hasAnyAttachmentPointsThatIsAContractedSGroup() {
        for (Attachment a : attachments) {
            // Only non-fragment attachments count; the first one whose target has a sub-sketch
            // ends the search.
            if (!a.fragmentAttachment && null != a.atomOrFragment.getSubSketch()) {
                return true;
            }
        }
        return false;
    }
// </editor-fold>

    private GroupNature resolveNature(SGroupType sGroupType) {
        // ANYPOLYMER is the only type without a case and falls to PLAIN_SGROUP; a null type makes
        // the switch throw. For RESIDUE the amino acid contexts are checked before the leaving
        // group one.
        switch (sGroupType) {
            case RESIDUE:
                if (isAminoAcidContext()) {
                    return GroupNature.AMINOACID_SGROUP;
                } else if (isLeavingGroupContext()) {
                    return GroupNature.LEAVINGGROUP_SGROUP;
                } else {
                    return GroupNature.ABBREVIATION;
                }
            case SRU:
                return GroupNature.SRU_SGROUP;
            case MONOMER:
                return GroupNature.MONOMER_SGROUP;
            case MER:
                return GroupNature.MER_SGROUP;
            case ALTERNATING_COPOLYMER:
                return GroupNature.COPOLYMER_ALTERNATING_SGROUP;
            case COPOLYMER:
                return GroupNature.COPOLYMER_SGROUP;
            case BLOCK_COPOLYMER:
                return GroupNature.COPOLYMER_BLOCK_SGROUP;
            case RANDOM_COPOLYMER:
                return GroupNature.COPOLYMER_RANDOM_SGROUP;
            case CROSSLINK:
                return GroupNature.CROSSLINK_SGROUP;
            case GENERIC:
                return GroupNature.GENERIC_SGROUP;
            case GRAFT:
                return GroupNature.GRAFT_SGROUP;
            case MODIFICATION:
                return GroupNature.MODIFICATION_SGROUP;
            case COMPONENT:
                return GroupNature.COMPONENT_SGROUP;
            case MULTIPLE_GROUP:
                return GroupNature.MULTIPLE_SGROUP;
            case ORDERED_MIXTURE:
                return GroupNature.FORMULATION_SGROUP;
            case UNORDERED_MIXTURE:
                return GroupNature.MIXTURE_SGROUP;
            case LINK_NODE:
                throw new CodeShouldBeUnreachableException("LINK_NODE shouldn't create a SubstructureGroup");
            default:
                return GroupNature.PLAIN_SGROUP;
        }
    }

    private boolean isLeavingGroupContext() {
        // Exact, case-sensitive match against the context set through setContext.
        return context.equals("LGRP");
    }

    private boolean isAminoAcidContext() {
        // Any one of the three exact strings counts as an amino acid context.
        return context.equals("AA") || context.equals("dAA") || context.equals("XLINKAA");
    }

    /**
     * Null on every applyTo path except the group-creating one, and before applyTo has run.
     */
    SubstructureGroup getSgroup() {
        return sgroup;
    }
}
