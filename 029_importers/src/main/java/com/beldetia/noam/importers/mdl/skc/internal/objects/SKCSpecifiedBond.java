/*
 * Turns one bond record from a sketch into a model bond. The setters collect the endpoint indexes,
 * bond type, stereo mark, alternative-stereo flag and queries. applyTo checks the indexes against
 * the parent's children and derives the final bond type from the stereo mark. It then builds the
 * bond between the atoms held by the two sibling SKCSpecifiedAtom objects, copies flags and
 * queries onto it, registers this object with the parent's sub-sketch and sets the display style,
 * color and thickness. substiuteOneEnd depends on applyTo having created the bond first.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.query.ReactingCenterType;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SKCSpecifiedBond extends SKCObject {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBond.class);
    /**
     * Indexes into the parent's children list, not refIds; applyTo uses them only after
     * atomReferencesAreInvalid accepts them.
     */
    private int start, end;
    /**
     * Used unchanged when no stereo mark is set; otherwise recalculateBondType replaces it during
     * applyTo.
     */
    private BondType bondType = BondType.SINGLE;
    private StereoMark bondStereoMark = null;
    /**
     * When true, UP and DOWN marks yield SINGLE bonds flagged bold or hashed instead of the UP and
     * DOWN bond types.
     */
    private boolean isAlternativeStereo = false;
    private NOAMBond bond;
    private SKCSpecifiedAtom startAtom, endAtom;
    /**
     * Copied onto each bond this object creates, including the one rebuilt by substiuteOneEnd.
     */
    private Set<Query> queries = new HashSet<Query>();

    SKCSpecifiedBond(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    public void setEnds(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void setBondType(BondType bondType) {
        this.bondType = bondType;
    }

    public void addQuery(ReactingCenterType reactingCenterType) {
        queries.add(new Query.Builder(reactingCenterType).build());
    }

    public void addQuery(QueryType queryType) {
        queries.add(new Query.Builder(queryType).build());
    }

    public enum StereoMark {
        UP,
        DOWN,
        EITHER,

        CIS_TRANS // must be double
    }

    public void setStereoMark(StereoMark bondStereoMark) {
        this.bondStereoMark = bondStereoMark;
    }

    public void setAlternativeStereo(boolean alternativeStereo) {
        isAlternativeStereo = alternativeStereo;
    }

    /**
     * Nothing to prepare; all work is done in applyTo.
     */
    @Override
    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
    }

    @Override
    public void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // An invalid reference only logs a warning; bond, startAtom and endAtom then stay null and
        // nothing is added to the sub-sketch.
        if(atomReferencesAreInvalid()) {
            return;
        }
        // The parent must be an SKCSubSketchHolder or this cast throws.
        SKCSubSketch subSketch = ((SKCSubSketchHolder)getParent()).getSubSketch();

        // Must run before createBond, because the type is fixed when the bond is created.
        bondType = recalculateBondType();
        startAtom = (SKCSpecifiedAtom)getParent().getChildren().get(start);
        endAtom = (SKCSpecifiedAtom)getParent().getChildren().get(end);
        bond = componentFactory.createBond(String.valueOf(refId), startAtom.getAtom(), endAtom.getAtom(), bondType);

        // Must come before applyDisplayProperties, because getStyle reads the bold and hashed
        // flags set here.
        applyBondSpecialProperties();
        subSketch.addBond(this);
        applyDisplayProperties(document.getDisplayProperties().getBondDisplayProperties());
    }

    private boolean atomReferencesAreInvalid() {
        List<SKCObject> sameParent = getParent().getChildren();
        int objectCountInSameLevel = sameParent.size();
        // Only the upper bound is checked. Example: with 3 children, start 1 and end 3 takes the
        // else branch, because index 3 is past the last child.
        if(start < objectCountInSameLevel && end < objectCountInSameLevel) {
            if (!(sameParent.get(start) instanceof SKCSpecifiedAtom)) {
                LOGGER.warn("Bond end is not an atom. Skipping  creation of bond. (bond refId={}, end refId={}, end type={})", getRefId(), sameParent.get(start).getRefId(), sameParent.get(start).getClass().getSimpleName());
                return true;
            } else if (!(sameParent.get(end) instanceof SKCSpecifiedAtom)) {
                LOGGER.warn("Bond end is not an atom. Skipping  creation of bond. (bond refId={}, end refId={}, end type={})", getRefId(), sameParent.get(end).getRefId(), sameParent.get(end).getClass().getSimpleName());
                return true;
            }
            return false;// this is valid atom references
        } else {
            LOGGER.warn("Bond refers to unknown object. Skipping creation of bond. (bond refId={}, startIndex={}, endIndex={}, objectCountInSameLevel={})", getRefId(), start, end, objectCountInSameLevel);
            return true;
        }
    }

    /**
     * Replaces the given endpoint of this bond with another atom and recreates the bond.
     * @param from atom to change
     * @param to replacing atom
     */
    void substiuteOneEnd(NOAMAtom from, NOAMAtom to, NOAMChemicalDocument document, NOAMComponentFactory componentFactory) {
        // These locals shadow the fields, so the SKCSpecifiedAtom fields keep the original
        // endpoints.
        NOAMAtom startAtom = this.bond.getStart();
        NOAMAtom endAtom = this.bond.getEnd();
        if(startAtom.equals(from)) {
            startAtom = to;
        } else {
            assert endAtom.equals(from);// must be an end of the bond like this
            endAtom = to;
        }

        // Rebuilt with the already recalculated type and the same refId. subSketch.addBond is not
        // called again, so only this object's bond field points to the new bond.
        this.bond = componentFactory.createBond(String.valueOf(refId), startAtom, endAtom, this.bondType);
        applyBondSpecialProperties();
        applyDisplayProperties(document.getDisplayProperties().getBondDisplayProperties());
    }

    private void applyBondSpecialProperties() {
        // Only with alternative stereo, where recalculateBondType chose SINGLE, so the wedge is
        // carried by a flag. Example: UP with alternative gives a SINGLE bond, bold, and getStyle
        // returns BOLD.
        if(isAlternativeStereo && Objects.equals(StereoMark.UP, bondStereoMark)) {
            bond.setBold(true);
        }
        if(isAlternativeStereo && Objects.equals(StereoMark.DOWN, bondStereoMark)) {
            bond.setHashed(true);
        }

        queries.forEach(bond::addQuery);
    }

    private BondType recalculateBondType() {
        if(null == bondStereoMark) {
            return bondType;
        }
        // Without alternative stereo, UP, DOWN, EITHER and CIS_TRANS map to UP, DOWN, UP_OR_DOWN
        // and CIS_OR_TRANS. With it they become SINGLE, or DOUBLE for CIS_TRANS; EITHER then gets
        // no bold or hashed flag.
        switch (bondStereoMark) {
            case UP:
                return chooseAlternative(BondType.SINGLE, BondType.UP);
            case DOWN:
                return chooseAlternative(BondType.SINGLE, BondType.DOWN);
            case EITHER:
                return chooseAlternative(BondType.SINGLE, BondType.UP_OR_DOWN);
            case CIS_TRANS:
                return chooseAlternative(BondType.DOUBLE, BondType.CIS_OR_TRANS);
            default: throw new IllegalArgumentException("Unhandled bondStereoMark " + bondStereoMark);
        }
    }

    /**
     * The first argument is returned when the flag is set, the second otherwise.
     */
    private BondType chooseAlternative(BondType ifAlternativeStereo, BondType ifNot) {
        if(isAlternativeStereo) {
            return ifAlternativeStereo;
        }
        return ifNot;
    }

    private void applyDisplayProperties(BondDisplayProperties bondDisplayProperties) {
        bondDisplayProperties.setBondStyle(bond, getStyle());
        bondDisplayProperties.setBondColor(bond, getColor());
        bondDisplayProperties.setBondThickness(bond, getPenWidth());
    }

    /**
     * Bold wins over hashed, and both win over the bond type. Types other than the three wedge
     * types, such as DOUBLE or CIS_OR_TRANS, fall through to DEFAULT.
     */
    private BondStyle getStyle() {
        if(bond.isBold()) {
            return BondStyle.BOLD;
        }
        if(bond.isHashed()) {
            return BondStyle.HASHED;
        }
        switch (bond.getType()) {
            case UP: return BondStyle.UP;
            case DOWN: return BondStyle.DOWN;
            case UP_OR_DOWN: return BondStyle.UP_OR_DOWN;
        }
        return BondStyle.DEFAULT;
    }

    public NOAMBond getBond() {
        return bond;
    }

    /**
     * Null until applyTo succeeds.
     */
    SKCSpecifiedAtom getStartAtom() {
        return startAtom;
    }

    SKCSpecifiedAtom getEndAtom() {
        return endAtom;
    }
}
