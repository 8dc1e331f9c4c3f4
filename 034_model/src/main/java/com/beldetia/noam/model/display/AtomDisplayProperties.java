/*
 * Declares document-level display settings for atoms, each as a setter and a getter. Every getter
 * returns an Optional, which leaves room for an unset value that differs from false or from a
 * default. No method here clears a setting once it is made, and the boolean setters take
 * primitives, so null cannot be passed to them.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

public interface AtomDisplayProperties {

    Optional<AtomNumbering> getAtomNumbering();

    void setAtomNumbering(AtomNumbering cxn_atomNumbering);

    Optional<Boolean> getAtomPropertiesVisible();

    void setAtomPropertiesVisible(boolean cxn_showAtomProperties);

    Optional<Boolean> getAtomMappingVisible();

    void setAtomMappingVisible(boolean showAtomMapping);

    Optional<NoamFont> getLabelFont();

    void setLabelFont(NoamFont cxn_labelFont);

    Optional<Color> getChargeColor();

    void setChargeColor(Color noamColor);

    Optional<Color> getMapColor();

    void setMapColor(Color noamAtomMapColor);

    void setLonePairsVisible(boolean showLonePairs);

    Optional<Boolean> getLonePairsVisible();

    void setCalculateLonePairs(boolean calculateLonePairs);

    Optional<Boolean> getCalculateLonePairs();

    void setLonePairsAsLine(boolean showLonePairsAsLine);

    Optional<Boolean> getLonePairsAsLine();

    void setCharge(DisplayCharge displayCharge);

    Optional<DisplayCharge> getCharge();

    void setPeptide(DisplayPeptide displayPeptides);

    Optional<DisplayPeptide> getPeptide();

    /**
     * Plain and enhanced stereo labels have separate colors, each with its own getter and setter.
     */
    Optional<Color> getStereoLabelColor();

    Optional<Color> getEnhancedStereoLabelColor();

    void setStereoLabelColor(Color stereoLabelColor);

    void setEnhancedStereoLabelColor(Color enhancedStereoLabelColor);
}
