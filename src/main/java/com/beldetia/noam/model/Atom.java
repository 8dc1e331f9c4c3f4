package com.beldetia.noam.model;

import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.homology.HomologyName;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.Optional;

/**
 * Atoms are the basic building blocks of the chemical structures.
 *
 * In addition to being a usual atom, it may be linked with an atom list (see {@link com.beldetia.noam.model.AtomList}) in order to represent a certain set of other atoms.
 */
public interface Atom extends ModelElement, Groupable {

    /**
     * Get atomic number of the atom.
     *
     * @return the atom's atomic number
     */
    int getAtomicNumber();

    /**
     * Get chemical element for the atom.
     *
     * @return the chemical element of the atom
     */
    Element getElement();

    /**
     * Set the location of the atom.
     *
     * @param location the location of the atom.
     */
    void setLocation(Point location);

    /**
     * Get the location of the atom.
     *
     * @return the location of the atom.
     */
    Point getLocation();

    /**
     * Get the kind of the atom.
     *
     * @return the kind of the atom
     */
    AtomNature getNature();

    /**
     * Setter to give the atom a charge.
     *
     * @param charge the charge of the atom
     */
    void setCharge(int charge);

    /**
     * Getter for the charge of the atom.
     *
     * @return the charge of the atom
     */
    int getCharge();

    /**
     * Setter for the radical states associated with the atom.
     *
     * @param radical radical state of the atom
     */
    void setRadical(RadicalCenter radical);

    /**
     * Returns the radical states associated with the atom.
     *
     * @return radical state of the atom
     */
    RadicalCenter getRadical();

    /**
     * Get the atom valence.
     *
     * @return Atom valence or null if it has not been set.
     */
    Integer getValence();

    /**
     * Set the atom valence.
     * Use null to clear the valence setting.
     *
     * @param valence valence of the atom or null
     */
    void setValence(Integer valence);

    /**
     * Setter for a specific isotope of the atom.
     *
     * @param isotope the isotope number
     */
    void setIsotope(int isotope);

    /**
     * Getter for the specific isotope of the atom.
     *
     * @return isotope number or empty if the default should be used
     */
    Optional<Integer> getIsotope();

    /**
     * Set the number of implicit hydrogen atoms on the atom.
     *
     * @param implicitHydrogenCount the number of implicit hydrogen atoms
     */
    void setImplicitHydrogenCount(int implicitHydrogenCount);

    /**
     * Returns the number of hydrogen atoms implicitly expressed in the atom's symbol
     *
     * @return Implicit hydrogen count
     */
    Optional<Integer> getImplicitHydrogenCount();

    /**
     * Returns symbol of the atom to display.
     *
     * @return the symbol of the atom
     */
    String getSymbol();

    /**
     * Sets alias of the atom.
     *
     * @param alias the alias of the atom
     */
    void setAlias(String alias);

    /**
     * Returns alias of the atom.
     *
     * @return alias of the atom
     */
    Optional<String> getAlias();

    /**
     * Sets extra label of the atom.
     *
     * @param extraLabel the extra label of the atom
     */
    void setExtraLabel(String extraLabel);

    /**
     * Returns extra label of the atom.
     *
     * @return extra label of the atom
     */
    String getExtraLabel();

    /**
     * Sets homology of the atom.
     *
     * @param homology the homology of the atom
     */
    void setHomology(HomologyName homology);

    /**
     * Returns homology of the atom or empty optional if homology has not been set.
     *
     * @return homology of the atom or empty optional
     */
    Optional<HomologyName> getHomology();

    /**
     * The r group reference
     *
     * @param rGroupRef group reference
     */
    void setRGroupRef(String rGroupRef);

    /**
     * Get r group reference.
     *
     * @return group reference.
     */
    Optional<String> getRGroupRef();

    /**
     * Returns the link atom object
     *
     * @return the link atom
     */
    Optional<LinkAtom> getLinkAtom();

    /**
     * Sets the link atom
     *
     * @param linkAtom the link atom to set
     */
    void setLinkAtom(LinkAtom linkAtom);

    /**
     * Get the order of attachment point for atoms attached to an r-group.
     *
     * @return the order of attachment, optional.empty() for non-r-group atoms.
     */
    Optional<Integer> getRGroupAttachmentOrder();

    /**
     * Set the order of attachment point for atoms attached to an r-group.
     *
     * @param attachmentOrder the order of attachment point
     */
    void setRGroupAttachmentOrder(int attachmentOrder);

    /**
     * Get the atom map number
     *
     * @return the optional atom map, empty if not set
     */
    Optional<Integer> getAtomMap();

    /**
     * Set the atom map number
     *
     * @param atomMap the atom map number
     * @see #getAtomMap()
     */
    void setAtomMap(int atomMap);

    /**
     * If this atom is a link node atom, this call returns with the multiplier value, if exists
     *
     * @return link node multiplier (optional)
     */
    Optional<LinkNodeMultiplier> getLinkNodeMultiplier();

    /**
     * If this atom is a link node atom, this call sets the multiplier value
     *
     * @param linkNodeMultiplier link node multiplier
     */
    void setLinkNodeMultiplier(LinkNodeMultiplier linkNodeMultiplier);

    /**
     * Set enhanced stereo definition on the atom
     *
     * @param enhancedStereo the enhanced stereo to set
     */
    void setEnhancedStereo(EnhancedStereo enhancedStereo);

    /**
     * Returns the enhanced stereo definition on the atom
     *
     * @return the enhanced stereo
     */
    Optional<EnhancedStereo> getEnhancedStereo();

    /**
     * Adds an atom list to the atom.
     *
     * @param atomList the atom list to set
     */
    void setAtomList(AtomList atomList);

    /**
     * Returns the atom list that was set for this atom and empty if no one has been set.
     *
     * @return the atom list
     */
    Optional<AtomList> getAtomList();

    /**
     * Returns the atom queries of the atom
     *
     * @return the atom queries
     */
    AtomQueries getQueries();

    /**
     * Sets the atom queries of the atom
     *
     * @param queries the queries of the atom
     */
    void setQueries(AtomQueries queries);

    /**
     * Returns the kind of stereo center this atom is; empty (null) when not set.
     */
    StereoCenterType getStereoCenterType();

    void setStereoCenterType(StereoCenterType stereoCenterType);

    /**
     * Returns the parity of this atom's stereo center; null when not set.
     */
    StereoCenterParity getStereoCenterParity();

    void setStereoCenterParity(StereoCenterParity stereoCenterParity);

    /**
     * Returns the label of this atom: its alias when set, otherwise its element symbol.
     */
    default String getLabel() {
        return getAlias().orElse(getSymbol());
    }
}
