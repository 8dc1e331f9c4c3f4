/*
 * Adapts a beldetia MolAtom to the NOAM atom model, so NOAM code can read and write an atom's
 * element, position, charge, radical, valence, isotope, labels, queries, link-node data and stereo
 * data. Apart from the reference id and group references, every value is read from or written to
 * the wrapped atom rather than kept here. The constructor fixes the reference id, which drives
 * hashCode and equals. addQuery encodes each NOAM query as query properties, codes or a special
 * atomic number, and getQueries decodes those same encodings back into Query objects. Stereo
 * getters prefer the parent molecule's parity data and otherwise fall back to flag bits written by
 * the setters.
 */
package com.beldetia.noam.connector;

import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.MoleculeUtil;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SgroupAtom;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.LinkAtom;
import com.beldetia.noam.model.LinkNodeMultiplier;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMModelElementVisitor;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.EnhancedStereoType;
import com.beldetia.noam.model.query.Quantity;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;
import com.beldetia.noam.model.utility.ElementUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper to handle {@link MolAtom}s and its {@link Sgroup}s in a uniform way.
 */
final class MolAtomWrapper implements NOAMAtom {

    private static final Logger LOGGER = LoggerFactory.getLogger(MolAtomWrapper.class);

    /**
     * The atom every getter and setter delegates to; changes made through this wrapper are visible
     * on the molecule that owns the atom.
     */
    private final MolAtom wrappedObject;
    /**
     * Fixed at construction and never changed; it is the only input to hashCode and the first test
     * in equals.
     */
    private final String referenceId;

    /**
     * Kept as a list, so the same id can be added twice; getGroupReferences removes duplicates
     * when it copies the list.
     */
    private final List<String> groupReferences = new ArrayList<>();

    /**
     * Set by setStereoCenterParity. It decides whether getStereoCenterParity reads the flag bits
     * when the parent molecule gives no usable parity.
     */
    private boolean paritySet = false;
    /**
     * Set by setStereoCenterType and cleared again for UNKNOWN. It decides whether
     * getStereoCenterType reads the flag bits or returns UNKNOWN.
     */
    private boolean stereoTypeSet = false;

    /**
     * Wraps the given <code>MolAtom</code>. A non-empty referenceId argument is used as the id of
     * this wrapper; otherwise the id stored on the <code>MolAtom</code> is used, or a new one is
     * generated from the atom index and stored on the <code>MolAtom</code>.
     *
     * @param wrappedObject The <code>MolAtom</code> to wrap.
     * @param referenceId The referenceId to use for this wrapper, may be null or empty.
     */
    MolAtomWrapper(final MolAtom wrappedObject, final String referenceId) {
        this.wrappedObject = wrappedObject;

        // Sgroup atoms take their reference id from their Sgroup.
        if (wrappedObject instanceof SgroupAtom) {
            // An Sgroup atom returns early, so the referenceId argument and any stored
            // NOAM::referenceId property are ignored, and no property is written back. For an
            // Sgroup with id X the wrapper id is "X_sa".
            final SgroupAtom sgroupAtom = (SgroupAtom) wrappedObject;
            final String groupRef = sgroupAtom.getSgroup().getId();
            groupReferences.add(groupRef);
            this.referenceId = groupRef + "_sa";

            return;
        }

        // Group membership is resolved before the id is chosen; only the smallest enclosing Sgroup
        // is recorded, not every Sgroup that contains the atom.
        if (null != wrappedObject.getParent()) {
            final Sgroup smallestParentSgroupOfAtom =
                    MoleculeUtil.getSmallestParentSgroupOfAtom((Molecule) wrappedObject.getParent(), wrappedObject);
            if (null != smallestParentSgroupOfAtom) {
                final String groupRef = new GroupWrapper(smallestParentSgroupOfAtom).getReferenceId();
                groupReferences.add(groupRef);
            }
        }
        // Id precedence is the argument, then the stored property, then a generated id; empty
        // strings count as absent at both of the first two steps.
        final Object referenceIdProperty = wrappedObject.getProperty("NOAM::referenceId");
        if (referenceId != null && !referenceId.isEmpty()) {
            this.referenceId = referenceId;
        } else if (referenceIdProperty != null && !((String) referenceIdProperty).isEmpty()) {
            this.referenceId = (String) referenceIdProperty;
        } else {
            // The generated id is the atom's position in its parent, so an atom at index 3 gets
            // "a3". It is stored back on the atom so a later wrapper of the same atom picks up the
            // same id rather than an index that may have shifted.
            this.referenceId = "a" + wrappedObject.getParent().indexOf(wrappedObject);
            wrappedObject.putProperty("NOAM::referenceId", this.referenceId);
        }
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Builds a fresh map from every property on the atom, with each value turned into a string.
     * The reference id property is left out because it is reserved for the wrapper's own identity.
     */
    public Map<String, String> getExtraValuesMap() {

        // Return all properties except for reference id!

        return (Map) wrappedObject.propertySet().stream()
                .filter(x -> !((String) x.getKey()).equals("NOAM::referenceId"))
                .collect(Collectors.toMap(x -> x.getKey(), x -> x.getValue().toString()));
    }

    public void appendExtraValue(final String title, final String value) {
        // Written straight onto the atom's properties, so the value reappears in
        // getExtraValuesMap; passing the title NOAM::referenceId would change the stored id
        // property seen by later wrappers.
        wrappedObject.putProperty(title, value);
    }

    /**
     * Adds a reference for this <code>MolAtomWrapper</code> to a <code>Group</code> with the
     * provided ID.
     *
     * @param groupReferenceId The ID of the parent <code>GroupWrapper</code> to add.
     */
    @Override
    public void addGroupReference(final String groupReferenceId) {
        groupReferences.add(groupReferenceId);
    }

    /**
     * Returns all the parent <code>GroupWrapper</code>'s <code>referenceId</code>s of this object.
     *
     * @return The <code>groupReferences</code> field list converted to a Set.
     */
    public Set<String> getGroupReferences() {
        // Returns a new copy each time, so callers cannot change this wrapper's list through the
        // result.
        return new HashSet<>(groupReferences);
    }

    public int getAtomicNumber() {
        return wrappedObject.getAtno();
    }

    @Override
    public Element getElement() {
        // The element is converted again on each call; getNature, equals and hasSameElementAs all
        // repeat this conversion.
        return CoreNoamAtomConversionUtils.molAtomToElement(wrappedObject);
    }

    public void setLocation(final Point location) {
        // All three coordinates are copied onto the atom; getLocation builds a new Point from them
        // on each call.
        wrappedObject.setX(location.getX());
        wrappedObject.setY(location.getY());
        wrappedObject.setZ(location.getZ());
    }

    @Override
    public Point getLocation() {
        return new Point.Builder()
                .withX(wrappedObject.getX())
                .withY(wrappedObject.getY())
                .withZ(wrappedObject.getZ())
                .build();
    }

    @Override
    public AtomNature getNature() {
        return CoreNoamAtomConversionUtils.molAtomToElement(wrappedObject).getAtomNature();
    }

    public void setCharge(final int charge) {
        wrappedObject.setCharge(charge);
    }

    @Override
    public int getCharge() {
        return wrappedObject.getCharge();
    }

    public void setRadical(final RadicalCenter radicalCenter) {
        // Maps each NOAM radical to the beldetia value of the same name; any other value,
        // including NONE, clears the radical.
        switch (radicalCenter) {
            case MONOVALENT:
                wrappedObject.setRadicalValue(AtomProperty.Radical.MONOVALENT);
                break;
            case DIVALENT:
                wrappedObject.setRadicalValue(AtomProperty.Radical.DIVALENT);
                break;
            case DIVALENT_SINGLET:
                wrappedObject.setRadicalValue(AtomProperty.Radical.DIVALENT_SINGLET);
                break;
            case DIVALENT_TRIPLET:
                wrappedObject.setRadicalValue(AtomProperty.Radical.DIVALENT_TRIPLET);
                break;
            case TRIVALENT:
                wrappedObject.setRadicalValue(AtomProperty.Radical.TRIVALENT);
                break;
            case TRIVALENT_DOUBLET:
                wrappedObject.setRadicalValue(AtomProperty.Radical.TRIVALENT_DOUBLET);
                break;
            case TRIVALENT_QUARTET:
                wrappedObject.setRadicalValue(AtomProperty.Radical.TRIVALENT_QUARTET);
                break;
            default:
                wrappedObject.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
                break;
        }
    }

    @Override
    public RadicalCenter getRadical() {
        // Inverse of setRadical; any beldetia radical value without a named case here reads back
        // as NONE.
        switch (wrappedObject.getRadicalValue()) {
            case MONOVALENT:
                return RadicalCenter.MONOVALENT;
            case DIVALENT:
                return RadicalCenter.DIVALENT;
            case DIVALENT_SINGLET:
                return RadicalCenter.DIVALENT_SINGLET;
            case DIVALENT_TRIPLET:
                return RadicalCenter.DIVALENT_TRIPLET;
            case TRIVALENT:
                return RadicalCenter.TRIVALENT;
            case TRIVALENT_DOUBLET:
                return RadicalCenter.TRIVALENT_DOUBLET;
            case TRIVALENT_QUARTET:
                return RadicalCenter.TRIVALENT_QUARTET;
            default:
                return RadicalCenter.NONE;
        }
    }

    @Override
    public Integer getValence() {
        // The atom stores -1 for "no valence set"; this getter turns that into null, and
        // setValence turns null back into -1, so the two round-trip.
        final int valence = wrappedObject.getValenceProp();
        if (valence == -1) {
            return null;
        }
        return valence;
    }

    public void setValence(final Integer valence) {
        if (null != valence) {
            wrappedObject.setValenceProp(valence);
        } else {
            wrappedObject.setValenceProp(-1);
        }
    }

    public void setIsotope(final int isotope) {
        // When the atom uses a special isotope symbol the mass number is left alone, so the call
        // is silently ignored.
        if (!wrappedObject.isSpecIsotopeSymbolUsed()) {
            wrappedObject.setMassno(isotope);
        }
    }

    @Override
    public int getIsotope() {
        return wrappedObject.getMassno();
    }

    public void setImplicitHydrogenCount(final int implicitHydrogenCount) {
        wrappedObject.setImplicitHcount(implicitHydrogenCount);
    }

    @Override
    public int getImplicitHydrogenCount() {
        return wrappedObject.getImplicitHcount();
    }

    public String getLabel() {

        // Prefer special isotope symbols in the label.
        wrappedObject.setSpecIsotopeSymbolPreferred(true);

        // R-atoms take their label from getAtomSymbol; every other atom returns its plain symbol.
        if (getNature() == AtomNature.R_ATOM) {
            return wrappedObject.getAtomSymbol(8, -1, null, null);
        }

        return wrappedObject.getSymbol();
    }

    public void setAlias(final String alias) {
        // A null alias leaves any existing alias in place; there is no way to clear it through
        // this method.
        if (null != alias) {
            wrappedObject.setAliasstr(alias);
        }
    }

    @Override
    public String getAlias() {
        return wrappedObject.getAliasstr();
    }

    public void setExtraLabel(final String extraLabel) {
        wrappedObject.setExtraLabel(extraLabel);
    }

    @Override
    public String getExtraLabel() {
        return wrappedObject.getExtraLabel();
    }

    MolAtom getWrappedObject() {
        return wrappedObject;
    }

    @Override
    public int hashCode() {
        // Only the reference id is hashed.
        return referenceId.hashCode();
    }

    /**
     * Two wrappers are equal if they have the same reference id, location and element.
     *
     * @param obj The object to check
     *
     * @return True if the given object is an equal <code>MolAtomWrapper</code>
     */
    @Override
    public boolean equals(final Object obj) {
        // Only exact MolAtomWrapper instances compare equal; a null reference id on this side
        // makes the result false.
        if (null == obj || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        final MolAtomWrapper other = (MolAtomWrapper) obj;
        if (null == getReferenceId()) {
            return false;
        }
        // Location and element are compared on top of the id, so two wrappers of moved atoms with
        // the same id are not equal, although their hash codes still match.
        return getReferenceId().equals(other.getReferenceId())
                && getLocation().equals(other.getLocation())
                && hasSameElementAs(other);
    }

    private boolean hasSameElementAs(final MolAtomWrapper other) {
        // True when both elements are null or when they are equal.
        return (null == getElement() && null == other.getElement())
                || (null != getElement() && getElement().equals(other.getElement()));
    }

    public void overrideLabel(final String newLabel) {
        // Writes the alias field, exactly like setAlias; a null label leaves the current alias
        // unchanged.
        if (null != newLabel) {
            wrappedObject.setAliasstr(newLabel);
        }
    }

    @Override
    public int getRGroupAttachmentOrder() {
        return wrappedObject.getRgroupAttachmentPointOrder();
    }

    public void setRGroupAttachmentOrder(final int attachmentOrder) {
        wrappedObject.setRgroupAttachmentPointOrder(attachmentOrder);
    }

    public void addQuery(final Query query) {
        // Each query type is written in an encoding that getQueries decodes. Aromatic and
        // aliphatic become query aromaticity 1 and 2, counts become named query properties,
        // unsaturated becomes the flag "u", and atom lists change the atomic number to 128 or 129
        // and store the listed atomic numbers. Unknown types are ignored.
        switch(query.getType()) {
            case AROMATIC:
                wrappedObject.setQueryAromaticity(1);
                break;
            case ALIPHATIC:
                wrappedObject.setQueryAromaticity(2);
                break;
            case DEGREE:
                wrappedObject.setQProp("D", query.getQuantity().getValue());
                break;
            case CONNECTIONS:
                wrappedObject.setQProp("X", query.getQuantity().getValue());
                break;
            case IMPLICIT_HYDROGEN_COUNT:
                wrappedObject.setQProp("h", query.getQuantity().getValue());
                break;
            case HYDROGEN_COUNT:
                wrappedObject.setQProp("H", query.getQuantity().getValue());
                break;
            case SUBSTITUTION_COUNT:
                wrappedObject.setQProp("s", query.getQuantity().getValue());
                break;
            case RING_BOND_COUNT:
                wrappedObject.setQProp("rb", query.getQuantity().getValue());
                break;
            case SMALLEST_RING_SIZE:
                wrappedObject.setQProp("r", query.getQuantity().getValue());
                break;
            case RING_COUNT:
                wrappedObject.setQProp("R", query.getQuantity().getValue());
                break;
            case UNSATURATED:
                wrappedObject.setQProp("u", true);
                break;
            case ATOM_LIST_NONE_OF:
                // Replacing the atomic number turns the atom into a list atom; getElement and
                // getAtomicNumber then return what the list encoding gives, not the original
                // element.
                wrappedObject.setAtno(129);
                wrappedObject.setList(convertIntegers(query.getAtoms().stream()
                        .map(x -> x.getAtomicNumber()).collect(Collectors.toList())));
                break;
            case ATOM_LIST_ANY_OF:
                wrappedObject.setAtno(128);
                wrappedObject.setList(convertIntegers(query.getAtoms().stream()
                        .map(x -> x.getAtomicNumber()).collect(Collectors.toList())));
                break;
            case ENHANCED_STEREO:
                resolveEnhancedStereoQuery(query);
                break;
            default:
                break;
        }
    }

    private void resolveEnhancedStereoQuery(final Query query) {

        final Optional<EnhancedStereoType> optionalEnhancedStereoType = query.getEnhancedStereoType();
        // With no grouping id the group number defaults to 1; the warning is logged only when a
        // non-ABSOLUTE type is present, since ABSOLUTE never uses a group number.
        final int groupNumber = query.getGroupingId().orElseGet(() -> {
            if (optionalEnhancedStereoType.isPresent() && EnhancedStereoType.ABSOLUTE != optionalEnhancedStereoType.get()) {
                LOGGER.warn("No group number on enhaced stereo query, defaulting to 1.");
            }
            return 1;
        });
        if (optionalEnhancedStereoType.isPresent()) {
            // AND, OR and ABSOLUTE are stored as stereo group types 3, 2 and 1, the same codes
            // addStereoQueriesBasedOnStereoGroupType reads back. Only AND and OR also store the
            // group number.
            switch (optionalEnhancedStereoType.get()) {
                case AND:
                    wrappedObject.setStereoGroupType(3);
                    wrappedObject.setStereoGroupNumber(groupNumber);
                    break;
                case OR:
                    wrappedObject.setStereoGroupType(2);
                    wrappedObject.setStereoGroupNumber(groupNumber);
                    break;
                case ABSOLUTE:
                    wrappedObject.setStereoGroupType(1);
                    break;
                default:
                    LOGGER.warn("Query is not processed, since the query (enhanced stereo) "
                            + "type {} is not known.", optionalEnhancedStereoType.get());
            }
        } else {
            LOGGER.warn("Query is not processed, since there is no enhanced stereo type on the "
                    + "enhanced stereo query.");
        }
    }

    private static int[] convertIntegers(final List<Integer> integers) {
        // Walks the list with an iterator rather than by index, so each element is visited once
        // for any List implementation; the array keeps list order.
        final int[] ret = new int[integers.size()];
        final Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next();
        }
        return ret;
    }


    private static List<Integer> convertInts(final int[] ints) {
        final List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < ints.length; i++) {
            ret.add(ints[i]);
        }
        return ret;
    }

    public Optional<LinkAtom> getLinkAtom() {
        // A non-link atom yields an empty Optional instead of a LinkAtom with default values.
        if (!wrappedObject.isLinkNode()) {
            return Optional.empty();
        }

        final LinkAtom linkAtom = new LinkAtom();
        // The two outer-atom slots 0 and 1 map to substituents A and B. Only the minimum
        // repetition is read back, so a maximum that differs from it is lost on the NOAM side.
        linkAtom.setSubstituentAIndex(wrappedObject.getLinkNodeOuterAtom(0));
        linkAtom.setSubstituentBIndex(wrappedObject.getLinkNodeOuterAtom(1));
        linkAtom.setRepetition(wrappedObject.getMinRepetitions());
        return Optional.of(linkAtom);
    }

    public void setLinkAtom(final LinkAtom linkAtom) {
        this.wrappedObject.setLinkNodeOuterAtom(0, linkAtom.getSubstituentAIndex());
        this.wrappedObject.setLinkNodeOuterAtom(1, linkAtom.getSubstituentBIndex());
        // Both the minimum and the maximum repetitions are set to the same value.
        this.wrappedObject.setMinRepetitions(linkAtom.getRepetition());
        this.wrappedObject.setMaxRepetitions(linkAtom.getRepetition());
    }

    @Override
    public Set<Query> getQueries() {
        // A HashSet is built on each call from the atom's current state; queries that addQuery
        // ignored do not appear here.
        final Set<Query> queries = new HashSet<>();

        /** Handling quantitative queries */
        addQuantitativeQueryBasedOnQPropAsInt(queries, "X", QueryType.CONNECTIONS);
        addQuantitativeQueryBasedOnQPropAsInt(queries, "D", QueryType.DEGREE);
        addQuantitativeQueryBasedOnQPropAsInt(queries, "h", QueryType.IMPLICIT_HYDROGEN_COUNT);
        addQuantitativeQueryBasedOnQPropAsInt(queries, "H", QueryType.HYDROGEN_COUNT);
        addQuantitativeQueryBasedOnQPropAsInt(queries, "rb", QueryType.RING_BOND_COUNT);
        addQuantitativeQueryBasedOnQPropAsInt(queries, "R", QueryType.RING_COUNT);
        addQuantitativeQueryBasedOnQPropAsInt(queries, "r", QueryType.SMALLEST_RING_SIZE);
        addQuantitativeQueryBasedOnQPropAsInt(queries, "s", QueryType.SUBSTITUTION_COUNT);

        /** Handling simple queries */
        addSimpleQueryBasedOnQPropAsInt(queries, "u", QueryType.UNSATURATED);

        /** Handling encoded queries */
        addQueriesBasedOnQueryAromacity(queries);

        /** Handling atom list queries */
        addListQueriesBasedOnAtno(queries);

        /** Handling Enhanced Stereo queries */
        addStereoQueriesBasedOnStereoGroupType(queries);

        return queries;
    }

    /**
     * Decodes the stereo group type written by resolveEnhancedStereoQuery. Type 0 adds nothing, 1
     * gives an ABSOLUTE query without a grouping id, 2 and 3 give OR and AND with the stored group
     * number, and any other code is only logged.
     */
    private void addStereoQueriesBasedOnStereoGroupType(final Set<Query> queries) {
        switch (wrappedObject.getStereoGroupType()) {
            case 0:
                break;
            case 1:
                final Query.Builder builder1 = new Query.Builder(EnhancedStereoType.ABSOLUTE);
                queries.add(builder1.build());
                break;
            case 2:
                final Query.Builder builder2 = new Query.Builder(EnhancedStereoType.OR);
                builder2.withGroupingId(wrappedObject.getStereoGroupNumber());
                queries.add(builder2.build());
                break;
            case 3:
                final Query.Builder builder3 = new Query.Builder(EnhancedStereoType.AND);
                builder3.withGroupingId(wrappedObject.getStereoGroupNumber());
                queries.add(builder3.build());
                break;
            default:
                LOGGER.warn("Enhanced stereo query is not added, since stereoGroupType={} is unknown",
                        wrappedObject.getStereoGroupType());
                break;
        }
    }

    private void addListQueriesBasedOnAtno(final Set<Query> queries) {
        // 128 and 129 are the codes addQuery writes for ANY_OF and NONE_OF lists. Each stored
        // atomic number is turned back into an element in list order.
        final int atno = wrappedObject.getAtno();
        if (atno == 128) {
            final Query query = new Query.Builder(QueryType.ATOM_LIST_ANY_OF)
                    .withAtoms(convertInts(wrappedObject.getList()).stream()
                            .map(ElementUtils::getElementForAtomicNumber).collect(Collectors.toList()))
                    .build();

            queries.add(query);
        }
        if (atno == 129) {
            final Query query = new Query.Builder(QueryType.ATOM_LIST_NONE_OF)
                    .withAtoms(convertInts(wrappedObject.getList()).stream()
                            .map(ElementUtils::getElementForAtomicNumber).collect(Collectors.toList()))
                    .build();

            queries.add(query);
        }
    }

    private void addQueriesBasedOnQueryAromacity(final Set<Query> queries) {
        // Only codes 1 and 2 produce a query; any other aromaticity value, such as unset, adds
        // nothing.
        final int aromacity = wrappedObject.getQueryAromaticity();
        if (aromacity == 1) {
            final Query query = new Query.Builder(QueryType.AROMATIC).build();
            queries.add(query);
        }
        if (aromacity == 2) {
            final Query query = new Query.Builder(QueryType.ALIPHATIC).build();
            queries.add(query);
        }
    }

    private void addSimpleQueryBasedOnQPropAsInt(final Set<Query> queries, final String qProp,
                                                 final QueryType queryType) {
        // A flag query is added only when the property reads as 1; any other value adds nothing.
        final int q = wrappedObject.getQPropAsInt(qProp);
        if (q == 1) {
            final Query query = new Query.Builder(queryType).build();
            queries.add(query);
        }
    }

    private void addQuantitativeQueryBasedOnQPropAsInt(final Set<Query> queries, final String qProp,
                                                       final QueryType queryType) {
        // -1 is treated as "property not set"; any other integer, including 0, becomes the query's
        // quantity. For example, "D" read as 2 gives a DEGREE query with quantity 2.
        final int q = wrappedObject.getQPropAsInt(qProp);
        if (q != -1) {
            final Query query = new Query.Builder(queryType).withQuantity(Quantity.of(q)).build();
            queries.add(query);
        }
    }

    public void clearQueries() {
        // Clears the query properties only; aromaticity codes, list atomic numbers and stereo
        // group data are not touched by this call.
        wrappedObject.clearQProps();
    }

    @Override
    public StereoCenterType getStereoCenterType() {
        // When the atom has a parent, its parity type at the atom's index wins for codes 0, 1 and
        // 2; any other code falls through to the locally set flag bits.
        if (null != wrappedObject.getParent()) {
            final MoleculeGraph mol = wrappedObject.getParent();
            final int type = mol.getParityType(mol.indexOf(wrappedObject));
            if (type == 0) {
                return StereoCenterType.NONE;
            }
            if (type == 1) {
                return StereoCenterType.TETRAHEDRAL;
            }
            if (type == 2) {
                return StereoCenterType.ALLENE;
            }
        }

        // Without a usable parent value, an atom whose type was never set, or was set to UNKNOWN,
        // reports UNKNOWN rather than NONE.
        if (!stereoTypeSet) {
            return StereoCenterType.UNKNOWN;
        }

        // Only the low three flag bits are read. These are the same bits setStereoCenterParity
        // writes, so the later of the two setters decides what both getters see.
        switch (wrappedObject.getFlags() & 7) {
            case 1:
                return StereoCenterType.TETRAHEDRAL;
            case 2:
                return StereoCenterType.ALLENE;
            case 3:
                return StereoCenterType.NONE;
            default: {
                return StereoCenterType.NONE;
            }
        }
    }

    public void setStereoCenterType(final StereoCenterType stereoCenterType) {

        // Marked before the switch so every case except UNKNOWN leaves the flag set; NONE
        // therefore reads back as NONE, not UNKNOWN.
        stereoTypeSet = true;

        switch (stereoCenterType) {
            case ALLENE:
                // The mask 7 limits the write to the low three flag bits, the same bits the getter
                // masks.
                wrappedObject.setFlags(2, 7);
                break;
            case TETRAHEDRAL:
                wrappedObject.setFlags(1, 7);
                break;
            case UNKNOWN:
                wrappedObject.setFlags(0, 7);
                stereoTypeSet = false;
                break;
            default:
                wrappedObject.setFlags(0, 7);
        }
    }

    @Override
    public StereoCenterParity getStereoCenterParity() {
        // A parent molecule's parity codes 0 to 3 win; any other code falls through to the local
        // flag bits, which are read only after setStereoCenterParity has been called.
        if (null != wrappedObject.getParent()) {
            final MoleculeGraph mol = wrappedObject.getParent();
            final int type = mol.getParity(mol.indexOf(wrappedObject));
            if (type == 0) {
                return StereoCenterParity.NONE;
            }
            if (type == 1) {
                return StereoCenterParity.ODD;
            }
            if (type == 2) {
                return StereoCenterParity.EVEN;
            }
            if (type == 3) {
                return StereoCenterParity.UNKNOWN;
            }
        }

        if (!paritySet) {
            return StereoCenterParity.NONE;
        }

        switch (wrappedObject.getFlags() & 7) {
            case 1:
                return StereoCenterParity.ODD;
            case 2:
                return StereoCenterParity.EVEN;
            case 3:
                return StereoCenterParity.UNKNOWN;
            default: {
                return StereoCenterParity.NONE;
            }
        }
    }

    public void setStereoCenterParity(final StereoCenterParity stereoCenterParity) {

        // Unlike setStereoCenterType, no case resets this flag, so once any parity is set the
        // getter reads flag bits whenever the parent gives no usable value.
        paritySet = true;

        switch (stereoCenterParity) {
            case EVEN:
                wrappedObject.setFlags(2, 7);
                break;
            case ODD:
                wrappedObject.setFlags(1, 7);
                break;
            case UNKNOWN:
                wrappedObject.setFlags(3, 7);
                break;
            default:
                wrappedObject.setFlags(0, 7);
        }
    }

    @Override
    public int getAtomMap() {
        return wrappedObject.getAtomMap();
    }

    public void setAtomMap(final int atomMap) {
        wrappedObject.setAtomMap(atomMap);
    }

    @Override
    public Optional<LinkNodeMultiplier> getLinkNodeMultiplier() {
        // currently not implemented.
        return Optional.empty();
    }

    public void setLinkNodeMultiplier(final LinkNodeMultiplier linkNodeMultiplier) {
        // currently not implemented.
    }

    @Override
    public void accept(final NOAMModelElementVisitor visitor) {
        // Double dispatch: the visitor's overload for this type handles the atom.
        visitor.visit(this);
    }
}
