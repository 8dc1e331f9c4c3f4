package com.beldetia.noam.model;

import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Only valence is a boxed Integer, so getValence can return null, while charge, isotope, hydrogen
 * count, atom map and attachment order are primitive ints that always hold a number. getExtraLabel
 * is the only text getter marked NotNull, so label and alias may be null. Link atom and link node
 * multiplier are read as Optional but set with a plain value. Queries come back as a Set, so
 * adding an equal query twice keeps one copy.
 */
public interface NOAMAtom extends NOAMModelElement, NOAMExtraPropertyContainer, Groupable {

    /**
     * Returns the atomic number of this atom.
     */
    int getAtomicNumber();

    /**
     * Returns the element type of this atom.
     */
    Element getElement();

    /**
     * Sets the location of this atom.
     */
    void setLocation(Point location);

    /**
     * Returns the location of this atom.
     */
    Point getLocation();

    /**
     * Returns the nature of this atom.
     */
    AtomNature getNature();

    /**
     * Sets the charge of this atom.
     */
    void setCharge(int charge);

    /**
     * Returns the charge of this atom.
     */
    int getCharge();

    /**
     * Sets the radical type of this atom.
     */
    void setRadical(RadicalCenter radicalCenter);

    /**
     * Returns the radical type of this atom.
     */
    RadicalCenter getRadical();

    /**
     * Returns the valence of this atom.
     */
    Integer getValence();

    /**
     * Sets the valence of this atom.
     */
    void setValence(Integer valence);

    /**
     * Sets the isotope mass number of this atom.
     */
    void setIsotope(int isotope);

    /**
     * Returns the isotope mass number of this atom.
     */
    int getIsotope();

    /**
     * Sets the hydrogen atom count of this atom.
     */
    void setImplicitHydrogenCount(int implicitHydrogenCount);

    /**
     * Returns the hydrogen atom count of this atom.
     */
    int getImplicitHydrogenCount();

    /**
     * Returns the label of this atom.
     */
    String getLabel();

    /**
     * Overrides the label of this atom.
     */
    void overrideLabel(String label);

    /**
     * Sets a simple alias for this atom, e.g. '*', 'Me', 'NC'.
     */
    void setAlias(String alias);

    /**
     * Returns the simple alias of this atom, e.g. '*', 'Me', 'NC'.
     */
    String getAlias();

    /**
     * Sets an extra label for this atom.
     */
    void setExtraLabel(String extraLabel);

    /**
     * Returns the extra label of this atom.
     */
    @NotNull
    String getExtraLabel();

    /**
     * Adds a query for this atom.
     */
    void addQuery(Query query);

    /**
     * Returns the queries of this atom.
     */
    Set<Query> getQueries();

    /**
     * Clears all the queries of this atom.
     */
    void clearQueries();

    /**
     * Returns an optional of the link atom related to this atom.
     */
    Optional<LinkAtom> getLinkAtom();

    /**
     * Sets the link atom for this atom.
     */
    void setLinkAtom(LinkAtom linkAtom);

    /**
     * Returns the R group attachment order of this atom.
     */
    int getRGroupAttachmentOrder();

    /**
     * Sets the R group attachment order of this atom.
     */
    void setRGroupAttachmentOrder(int rGroupAttachmentOrder);

    /**
     * Returns the stereo center type.
     */
    StereoCenterType getStereoCenterType();

    /**
     * Sets the stereo center type.
     */
    void setStereoCenterType(StereoCenterType stereoCenterType);

    /**
     * Returns the stereo center parity.
     */
    StereoCenterParity getStereoCenterParity();

    /**
     * Sets the stereo center parity.
     */
    void setStereoCenterParity(StereoCenterParity stereoCenterParity);

    /**
     * Returns the atom map number of this atom.
     */
    int getAtomMap();

    /**
     * Sets the atom map for this atom.
     */
    void setAtomMap(int atomMap);

    /**
     * Returns the link node multiplier of this atom.
     */
    Optional<LinkNodeMultiplier> getLinkNodeMultiplier();

    /**
     * Sets the link node multiplier of this atom.
     */
    void setLinkNodeMultiplier(LinkNodeMultiplier linkNodeMultiplier);
}
