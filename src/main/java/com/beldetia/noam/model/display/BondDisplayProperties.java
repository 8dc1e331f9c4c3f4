package com.beldetia.noam.model.display;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;
import java.util.Set;

/**
 * <p>
 * This interface defines display properties of both {@link Bond} and {@link Arrow} instances including color thickness
 * and alignment.
 * </p>
 */
public interface BondDisplayProperties {

    /**
     * This is a single molecule-wide flag with no per-bond variant.
     */
    boolean isAminoAcidBondColoringEnabled();
    void setAminoAcidBondColoringEnabled(boolean value);

    /**
     * Bond length in pixels.
     * <p>This value is used as the default bond length during editing, and for the assignment of
     * coordinates during cleaning operations (such as aromatizing or changing ring size).
     * Note that this value may differ from the actual bond length on the screen, which may have been
     * adjusted by the scale property or by automatic zooming.</p>
     *
     * <p>This property is modified by <code>bondlength</code>, stored as <code>BONDLENGTH_PIXEL</code>
     * </p>
     */
    double getBondLength();

    /**
     * The value is in pixels and is used for editing and cleaning coordinates. The on-screen
     * length may still differ because of scale or zoom.
     */
    void setBondLength(double bondLength);

    /**
     * <p>This property is modified by <code>showbondedges</code></p>
     * @return
     */
    boolean isBondLengthVisible();

    /**
     * This is modified by showbondedges.
     */
    void setBondLengthVisible(boolean value);

    /**
     * <p>Distance between bonds drawn as two or three parallel lines. The value is expressed in pixels.</p>
     *
     * <p>Should be taken care, that values of <code>getBondSpace</code> and <code>getBondStereoWidth</code>
     * do not prevent the drawing of wedge shaped {@link CStereoType#UP_OR_DOWN} up and down bonds, which corresponds
     * with a cStereoType value of 2 in the MDL MOL format, because in that case this value should be:<br>
     * 2 * {@link #getBondSpacing()}</p>
     *
     * <p>This property is modified by the <code>bonddisplay</code> command.</p>
     * @return
     */
    double getBondSpacing();
    /**
     * This is in pixels. Together with the stereo width, it must still leave room for wedge-shaped
     * either-direction bonds.
     */
    void setBondSpacing(double value);

    double getBondHashSpacing();
    /**
     * This is kept apart from getBondSpacing, so hashed bonds can be spaced independently of
     * multiple-bond lines.
     */
    void setBondHashSpacing(double value);

    /**
     * <p>Default thickness of bold bonds and arrow tails</p>
     *
     * <p>This property is modified by <code>bondStereoWidth</code></p>
     */
    @Deprecated
    double getWireThickness();
    /**
     * This is deprecated, but it must still be implemented by every implementation of this
     * interface.
     */
    @Deprecated
    void setWireThickness(double value);

    /**
     * <p>Default thickness used for all kind of sticks: bonds and arrow arrows, graphical arrows, brackets in a
     * range of default pixel width of 1-2. This could be defined in pixel, but more probably as a ratio to bond
     * length..</p>
     *
     * <p>This property is modified by <code>mollinewidth</code></p>
     */
    @Deprecated
    double getStickThickness();
    /**
     * This is deprecated, but it must still be implemented by every implementation of this
     * interface.
     */
    @Deprecated
    void setStickThickness(double value);

    BondStyle getCoordinateBondStyle();
    void setCoordinateBondStyle(BondStyle bondStyle);

    BondStyle getCoordinateBondStyleAtMulticenter();
    /**
     * Coordinate bonds at a multicenter take their own style, separate from
     * getCoordinateBondStyle.
     */
    void setCoordinateBondStyleAtMulticenter(BondStyle bondStyle);

    /**
     * <p>Indicates which bond visualization has been set for displaying any pseudo-bond between a metal atom of an
     * organometallic compound and its neighbors</p>
     * @return
     */
    BondStyle getAnybond();
    void setAnybond(BondStyle bondStyle);

    /**
     * <p>To put in sketch mode display any {@link Bond} of a molecule with {@link BondType#UP_OR_DOWN} is displayed
     * as wavy instead of using small rectangles and an extra indicator - so it has a better visual form on higher
     * magnification.
     * </p>
     *
     * <p>This property is modified by <code>anysketchbond</code>
     * </p>
     */
    BondStyle getSketchAnyBond();
    /**
     * The sketch mode and viewer mode styles for either-direction bonds are stored independently.
     */
    void setSketchAnyBond(BondStyle bondStyle);

    /**
     * <p>To put in viewer mode (non-sketch mode) display any {@link Bond} of a molecule with
     * {@link BondType#UP_OR_DOWN} is displayed - by default - with small rectangles and an extra indicator for not to
     * take much time.</p>
     *
     * <p>This property is modified by <code>anyviewerbond</code>
     * </p>
     */
    BondStyle getViewAnyBond();
    void setViewAnyBond(BondStyle bondStyle);

    /**
     * <p>
     * This property should be modified using the following commands: <code>hashedbonds</code>,
     * <code>dashedbonds</code>, <code>boldbonds</code>, <code>upbonds</code>, <code>downbonds</code>,
     * <code>waveybonds</code>, <code>updownbonds</code>, <code>defaultbonds</code>
     * </p>
     */
    void setBondStyle(BondLike bond, BondStyle bondStyle);
    /**
     * Because this is keyed by BondLike, bonds and arrows share one style table.
     */
    BondStyle getBondStyle(BondLike bond);

    /**
     * <p>This property is modified by <code>bondalign</code></p>
     */
    void setBondAlignment(BondLike bond, BondAlignment bondAlignment);
    BondAlignment getBondAlignment(BondLike bond);

    /**
     * <p>This property is modified by <code>coloratomorbond</code></p>
     */
    void setBondColor (BondLike bond, Color color);
    Optional<Color> getBondColor(BondLike bond);

    /**
     * Thickness is a boxed Double, unlike the other double setters. The getter returns an
     * Optional, so a bond may have no own thickness.
     */
    void setBondThickness (BondLike bond, Double thickness);
    Optional<Double> getBondThickness(BondLike bond);

    /**
     * <p>
     * This property is modified by <code>setboldbondwidth</code>
     * <p>
     * @param boldBondWidth The width of a bold {@link Bond}
     */
    void setBoldBondWidth(double boldBondWidth);

    double getBoldBondWidth();

    /**
     * This is modified by downwedge and setstereoeometry, as documented on the getter.
     */
    void setDownWedge(DownWedge downWedge);
    /**
     * <p>This property is modified by <code>downwedge</code> and <code>setstereoeometry</code></p>
     */
    DownWedge getDownWedge();

    Optional<Point> getStereoLocation(BondLike bond);
    void setStereoLocation(BondLike bond, Point stereoLocation);
    /**
     * These are the bonds that carry any per-bond customization made through the BondLike-keyed
     * setters.
     */
    Set<BondLike> getCustomizedBonds();

    double getMargin();
    void setMargin(double margin);

    /**
     * Start and end points are stored separately per bond, so either one can be present without
     * the other.
     */
    void setStartLocation(BondLike bond, Point location);
    Optional<Point> getStartLocation(BondLike bond);

    void setEndLocation(BondLike bond, Point location);
    Optional<Point> getEndLocation(BondLike bond);


    /**
     * Optional views of the settings above; this model always holds a value for them.
     */
    default Optional<Boolean> getAminoAcidBondColoringEnabled() {
        return Optional.of(isAminoAcidBondColoringEnabled());
    }

    default Optional<Boolean> getBondLengthVisible() {
        return Optional.of(isBondLengthVisible());
    }

    default Optional<BondStyle> getAnyBond() {
        return Optional.ofNullable(getAnybond());
    }

    default void setAnyBond(BondStyle bondStyle) {
        setAnybond(bondStyle);
    }

    /**
     * How the possible positions of a position variation bond are highlighted; empty when not set.
     */
    default Optional<PositionVariationHighlight> getPositionVariationHighlight() {
        return Optional.empty();
    }

    default void setPositionVariationHighlight(PositionVariationHighlight highlight) {
        throw new UnsupportedOperationException("position variation highlight");
    }
}
