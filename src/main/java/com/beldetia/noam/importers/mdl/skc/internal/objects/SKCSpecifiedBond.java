/*
 * Holds one bond read from an SKC sketch until applyTo turns it into a model Bond. The setters
 * record the two end indexes, the bond order, a stereo mark and the query flags. applyTo checks
 * that both indexes point at atom siblings, derives the final bond type from the stereo mark, and
 * creates the bond through the component factory. It then copies the query settings, registers
 * this object with the parent's sub-sketch and sets the drawing style, color and thickness.
 * substiuteOneEnd rebuilds an existing bond, so it needs applyTo to have created one first.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.bondquery.BondQueries;
import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

import java.util.List;
import java.util.Objects;

public class SKCSpecifiedBond extends SKCObject {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBond.class);
    /**
     * start and end are positions in the parent's child list, not ref ids; applyTo looks the atoms
     * up with getChildren().get(start) and get(end).
     */
    private int start;
    private int end;
    /**
     * Starts as SINGLE and is overwritten in applyTo by the value derived from the stereo mark;
     * substiuteOneEnd reuses that derived value.
     */
    private BondType bondType = BondType.SINGLE;
    private StereoMark bondStereoMark = null;
    private boolean isAlternativeStereo = false;
    /**
     * Stays null until applyTo passes its checks; substiuteOneEnd replaces it with a newly created
     * bond.
     */
    private Bond bond;
    private ReactingCenterType reactingCenterType;
    private boolean stereoCare;
    private Topology topology;
    /**
     * Set only in applyTo and read through getStartAtom and getEndAtom; substiuteOneEnd does not
     * update them.
     */
    private SKCSpecifiedAtom startAtom;
    private SKCSpecifiedAtom endAtom;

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

    public void setReactingCenterType(ReactingCenterType reactingCenterType) {
        this.reactingCenterType = reactingCenterType;
    }

    public void setStereoCare(boolean stereoCare) {
        this.stereoCare = stereoCare;
    }

    public void setTopology(Topology topology) {
        this.topology = topology;
    }

    public enum StereoMark {
        UP, DOWN, EITHER, CIS_TRANS
    }
    public void setStereoMark(StereoMark bondStereoMark) {
        this.bondStereoMark = bondStereoMark;
    }

    public void setAlternativeStereo(boolean alternativeStereo) {
        isAlternativeStereo = alternativeStereo;
    }

    /**
     * Does nothing; the whole bond is built in applyTo.
     */
    @Override
    public void prepare(ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory) {

    }

    @Override
    public void applyTo(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        // When a reference is bad, nothing is created: bond stays null and the sub-sketch never
        // receives this object.
        if (atomReferencesAreInvalid()) return;

        // The parent must be an SKCSubSketchHolder, or this cast throws ClassCastException.
        SKCSubSketch subSketch = ((SKCSubSketchHolder)getParent()).getSubSketch();

        // The type must be derived before createBond, which receives it; the result is stored back
        // so later rebuilds use the same type.
        bondType = recalculateBondType();
        // These casts cannot fail, because atomReferencesAreInvalid has already checked that both
        // children are SKCSpecifiedAtom.
        startAtom = (SKCSpecifiedAtom) getParent().getChildren().get(start);
        endAtom = (SKCSpecifiedAtom) getParent().getChildren().get(end);
        // The ref id becomes the bond id, so refId 17 gives "17".
        bond = componentFactory.createBond(String.valueOf(refId), startAtom.getAtom(), endAtom.getAtom(), bondType);
        // Queries are written onto the new bond's query object, so this call has to follow
        // createBond.
        applyQueries();

        subSketch.addBond(this);

        // Display properties are keyed by the bond object, so they are set only once the final
        // bond exists.
        applyDisplayProperties(document.getDisplayProperties().getBondDisplayProperties());
    }

    /**
     * Returns true and logs a warning when either index is at or past the sibling count, or points
     * to a non-atom. For example, with 5 siblings and start = 5, the first check fails.
     */
    private boolean atomReferencesAreInvalid() {
        List<SKCObject> sameParent = getParent().getChildren();
        int objectCountInSameLevel = sameParent.size();
        if (start >= objectCountInSameLevel || end >= objectCountInSameLevel) {
            LOGGER.warn("Bond refers to unknown object. Skipping creation of bond. (bond refId={}, startIndex={}, endIndex={}, objectCountInSameLevel={})",
                    getRefId(), start, end, objectCountInSameLevel);
            return true;
        }
        if (!(sameParent.get(start) instanceof SKCSpecifiedAtom)) {
            LOGGER.warn("Bond end is not an atom. Skipping  creation of bond. (bond refId={}, end refId={}, end type={})",
                    getRefId(), sameParent.get(start).getRefId(), sameParent.get(start).getClass().getSimpleName());
            return true;
        }
        if (!(sameParent.get(end) instanceof SKCSpecifiedAtom)) {
            LOGGER.warn("Bond end is not an atom. Skipping  creation of bond. (bond refId={}, end refId={}, end type={})",
                    getRefId(), sameParent.get(end).getRefId(), sameParent.get(end).getClass().getSimpleName());
            return true;
        }
        return false;
    }

    /**
     * Swaps the end that equals from for to and then creates a new bond with the same id and type.
     * It reapplies the queries and display properties to that new bond. If both ends equal from,
     * only the start is replaced.
     */
    void substiuteOneEnd(Atom from, Atom to, ChemicalDocument document, ComponentFactory componentFactory) {
        Atom startNoamAtom = bond.getStart();
        Atom endNoamAtom = bond.getEnd();
        if (startNoamAtom.equals(from)) {
            startNoamAtom = to;
        } else {
            // With assertions disabled, a from that matches neither end still leads to the end
            // atom being replaced.
            assert endNoamAtom.equals(from);
            endNoamAtom = to;
        }
        bond = componentFactory.createBond(String.valueOf(refId), startNoamAtom, endNoamAtom, bondType);
        applyQueries();

        applyDisplayProperties(document.getDisplayProperties().getBondDisplayProperties());
    }

    /**
     * Copies the stored values as they are, including null reactingCenterType or topology and
     * false stereoCare when the setters were never called.
     */
    private void applyQueries() {
        BondQueries queries = bond.getQueries();
        queries.setReactingCenterType(reactingCenterType);
        queries.setStereoCare(stereoCare);
        queries.setTopology(topology);
    }

    // Alternative stereo marks keep the plain bond order; otherwise the stereo mark decides the bond type.
    private BondType recalculateBondType() {
        // With no stereo mark, the order given to setBondType is kept. For example, CIS_TRANS
        // gives DOUBLE with alternative stereo and CIS_OR_TRANS without it.
        if (null == bondStereoMark) return bondType;
        switch (bondStereoMark) {
            case UP: return chooseAlternative(BondType.SINGLE, BondType.UP);
            case DOWN: return chooseAlternative(BondType.SINGLE, BondType.DOWN);
            case EITHER: return chooseAlternative(BondType.SINGLE, BondType.UP_OR_DOWN);
            case CIS_TRANS: return chooseAlternative(BondType.DOUBLE, BondType.CIS_OR_TRANS);
        }
        // Reached only for an enum constant that has no case above.
        throw new IllegalArgumentException("Unhandled bondStereoMark " + bondStereoMark);
    }


    private BondType chooseAlternative(BondType ifAlternativeStereo, BondType ifNot) {
        if (isAlternativeStereo) return ifAlternativeStereo;
        else return ifNot;
    }

    /**
     * The style comes from getStyle; color and pen width come from the inherited getters.
     */
    private void applyDisplayProperties(BondDisplayProperties bondDisplayProperties) {
        bondDisplayProperties.setBondStyle(bond, getStyle());
        bondDisplayProperties.setBondColor(bond, getColor());
        bondDisplayProperties.setBondThickness(bond, getPenWidth());
    }

    /**
     * Alternative UP or DOWN marks leave the bond type SINGLE but are still drawn bold or hashed.
     * Otherwise the style follows the created bond's type, so a DOWN bond gives BondStyle.DOWN,
     * and a DOUBLE or CIS_OR_TRANS bond falls through to DEFAULT.
     */
    private BondStyle getStyle() {
        if(isAlternativeStereo && Objects.equals(StereoMark.UP, bondStereoMark)) {
            return BondStyle.BOLD;
        }else if(isAlternativeStereo && Objects.equals(StereoMark.DOWN, bondStereoMark)){
            return BondStyle.HASHED;
        }else if(bond.getType() == BondType.UP){
            return BondStyle.UP;
        }else if(bond.getType() == BondType.DOWN){
            return BondStyle.DOWN;
        }else if(bond.getType() == BondType.UP_OR_DOWN){
            return BondStyle.UP_OR_DOWN;
        }

        return BondStyle.DEFAULT;
    }

    public Bond getBond() {
        return bond;
    }

    SKCSpecifiedAtom getStartAtom() {
        return startAtom;
    }
    SKCSpecifiedAtom getEndAtom() {
        return endAtom;
    }

}
