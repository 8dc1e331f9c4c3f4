/*
 * Declares document-wide display settings. Four sub-objects for bond, atom, reaction and molecule
 * settings are returned directly, while scalar settings such as colors, fonts, journal style and
 * zoom factor come back as Optionals. The zoom factor is an int, so a fractional zoom cannot be
 * expressed through this interface.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

public interface DisplayProperties {
    Optional<Boolean> getSaveProperties();

    void setSaveProperties(boolean saveProperties);

    BondDisplayProperties getBondDisplayProperties();

    AtomDisplayProperties getAtomDisplayProperties();

    ReactionDisplayProperties getReactionDisplayProperties();

    MoleculeDisplayProperties getMoleculeDisplayProperties();

    void setDefaultLineColor(Color defaultLineColor);

    Optional<Color> getDefaultLineColor();

    void setDefaultFillColor(Color defaultFillColor);

    Optional<Color> getDefaultFillColor();

    void setPropertyLabelFont(NoamFont propertyLabelFont);

    Optional<NoamFont> getPropertyLabelFont();

    void setJournalStyle(String journalStyle);

    Optional<String> getJournalStyle();

    void setZoomFactor(int zoomFactor);

    Optional<Integer> getZoomFactor();

    DisplayProperties copy();
}
