package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>
 * This interface defines how and where the various optional data items of {@link Atom}s can be displayed.
 * </p>
 * <p>
 * Methods in this interface that are based on an <code>Atom</code> - like {@link #setChargeLocation(Atom, Point)}
 * {@link #setChargeColor(Atom, Color)} {@link #setMapLocation(Atom, Point)} {@link #setStereoLocation(Atom, Point)}
 * {@link #setStereoLabelColor(Atom, Color)} {@link #setAtomColor(Atom, Color)} -  specify properties for a particular
 * atom, irrespective of its current visibility - as soon as the value of the particular optional property changes and
 * it goes from invisible to visible the current settings from these methods will take effect.
 * </p>
 * <p>
 *     Methods of this interface that use <code>Optional</code> return values allow distinguishing between two cases:
 *     <ul>
 *         <li>Position information for the item is unspecified (e.g. {@link #getChargeLocation(Atom)} returns empty </li>
 *         <li>Position information for the item is provided, and it is invalid (value is <code>null</code>) (used by automatic layout).</li>
 *     </ul>
 * </p>
 */
public interface AtomDisplayProperties {

    /**
     * <p>
     * This property is modified by <code>drawatomnumbers</code>
     * </p>
     */
    Optional<AtomNumbering> getAtomNumbering();
    /**
     * The getter returns an Optional, so numbering may be absent altogether.
     */
    void setAtomNumbering(AtomNumbering atomNumbering);

    /**
     * <p>
     * This property is modified by <code>drawmaps</code>, <code>drawcharges</code>, <code>drawradicals</code>,
     * <code>drawisotopes</code>, <code>drawstereoatoms</code>
     * </p>
     */
    boolean isAtomPropertiesVisible();
    void setAtomPropertiesVisible(boolean atomPropertiesVisible);

    /**
     * <p>
     * If set <code>mark</code> is shown instead of <code>map</code>
     * </p>
     */
    boolean isAtomMappingVisible();
    void setAtomMappingVisible(boolean atomMappingVisible);

    /**
     * <p>
     * This font is to be used by default for displaying any extra information for atoms.
     * Could main atom label as well.
     * </p>
     * <p>
     *     For <code>hydrophobichosen</code> and <code>palette</code> the font is the same, but
     *     with modified size.
     * </p>
     * <p>
     *     Modified by <code>labelfont</code>, <code>pshfont</code>, <code>palette</code>
     *     <code>setatompush</code>, <code>hydrophobichosen</code>, <code>decomposenitro</code>,
     *     <code>abbreviategroups</code>
     * </p>
     * @return
     */
    Optional<NoamFont> getLabelFont();
    /**
     * No font is passed here. The call only switches the label font on or off, and getLabelFont
     * reports the result.
     */
    void toggleLabelFont(boolean setToLabel);

    /**
     * Per-atom locations apply even while the charge is hidden, and take effect once it becomes
     * visible.
     */
    Optional<Point> getChargeLocation(Atom atom);
    void setChargeLocation(Atom atom, Point value);

    Optional<Color> getChargeColor(Atom atom);
    /**
     * This per-atom overload sits beside a molecule-wide setChargeColor(Color). Both are kept
     * separately.
     */
    void setChargeColor(Atom atom, Color color);
    /**
     * The color to be used for any molecule wide charge label - if beldetia-style displaying specifies so
     * @return
     */
    Optional<Color> getChargeColor();
    /**
     * This is the molecule-wide colour, used when the display style asks for a single charge-label
     * colour.
     */
    void setChargeColor(Color color);

    Optional<Point> getMapLocation(Atom atom);
    void setMapLocation(Atom atom, Point value);

    Optional<Color> getMapColor(Atom atom);
    void setMapColor(Atom atom, Color color);
    /**
     * The color to be used for any molecule wide map label - if beldetia-style displaying specifies so
     * @return
     */
    Optional<Color> getMapColor();
    /**
     * This is the molecule-wide map colour, kept apart from the per-atom getMapColor(Atom).
     */
    void setMapColor(Color color);

    Optional<Point> getStereoLocation(Atom atom);
    void setStereoLocation(Atom atom, Point value);

    Optional<Color> getStereoLabelColor(Atom atom);
    void setStereoLabelColor(Atom atom, Color color);
    /**
     * The color to be used for any molecule wide stereo label - if beldetia-style displaying specifies so
     * @return
     */
    Optional<Color> getStereoLabelColor();
    /**
     * This is the molecule-wide stereo label colour, kept apart from the per-atom overload.
     */
    void setStereoLabelColor(Color color);

    /**
     * The location (center of the electron) relative to the atom (first point) and the electron.
     * Unary electrons are drawn as circles, binary electrons are drawn as lines.
     * @param atom The atom the electron is attached to.
     * @param value The location of the electron.
     */
    void addRadicalElectronPosition(Atom atom, Point value);
    /**
     * Positions only accumulate through addRadicalElectronPosition. This interface has no setter
     * that replaces or clears them.
     */
    List<Point> getRadicalElectronPositions(Atom atom);

    void setAtomColor(Atom atom, Color color);
    /**
     * Like the other per-atom settings, this survives while the atom's properties are invisible.
     */
    Optional<Color> getAtomColor(Atom atom);

    /**
     * This method exposes per atom customization of label color and font.
     * Application of these settings are completely dependent on implementations.
     */
    Optional<NoamFont> getAtomFont(Atom atom);
    /**
     * As with toggleLabelFont, no font is passed, and getAtomFont reads the result.
     */
    void toggleIndividualAtomFont(Atom atom, boolean hasFont);

    /**
     * <p>
     * This property is modified by <code>drawlonepairs</code> <code>nolonepairs</code>
     * </p>
     */
    void setLonePairsVisible(boolean lonePairsVisible);
    boolean isLonePairsVisible();

    /**
     * <p>
     * This is used to track the state that indicates whether lone pairs should be calculated on-the-fly or
     * a permanent state of the molecule fragment, or if it is possible yet to be calculated.
     * </p>
     * <p>
     * It is to be set to true if either by default every lone pair are to be calculated, or
     * {@link #getCharge()} is set to >= {@link DisplayCharge#NEUTRAL_VALENCE}. If an operation
     * modifies it after previous state, this has to be turned to off.
     * </p>
     * <p>
     *     This property is modified by <code>calculatelonepairs</code>, <code>nocalculatelonepairs</code>
     * </p>
     */
    void setCalculateLonePairs(boolean calculateLonePairs);
    /**
     * Any operation that changes the lone pair state after it was set must switch this back off.
     */
    boolean isCalculateLonePairs();

    /**
     * <p>
     * This property represents that instead of dots, lines should be drawn to represent the lone pairs.
     * </p>
     * <p>
     *     This property is modified by <code>lonepairsasline</code>, <code>lonepairsasdot</code>
     * </p>
     */
    void setLonePairsAsLine(boolean lonePairsAsLines);
    /**
     * True means lines are drawn for lone pairs, and false means dots.
     */
    boolean isLonePairsAsLine();

    /**
     * <p>
     * This property is modified by <code>indicaterealcharges</code>, <code>setcharge</code> and <code>display</code>
     * </p>
     */
    void setCharge(DisplayCharge charge);
    DisplayCharge getCharge();

    /**
     * <p>
     * This property is modified by <code>drawterminalc</code> and <code>hidecarbons</code>
     * </p>
     */
    void setCarbonVisibility(CarbonVisibility carbonVisibility);
    /**
     * This is one setting for all carbons; no per-atom override exists in this interface.
     */
    CarbonVisibility getCarbonVisibility();

    /**
     * <p>
     * This property is only to be used when displaying a polymer chain
     * </p>
     * @param peptide The new setting for peptide rendering
     */
    void setPeptide(DisplayPeptide peptide);
    /**
     * This only matters when a polymer chain is displayed.
     */
    DisplayPeptide getPeptide();

    /**
     * Text for label, including formatting part.
     * @return
     */
    List<FormattedText> getFormattedLabel(Atom atom);
    /**
     * Sets up a formatted label for atom. For example the label "NH2" could be set up with formatting in mind,
     * such as "N<sub>H<sub>2<sub>".
     * @param atom
     * @param formattedText List of formatted text parts. "NH2" could be [FT("N"),FT("H", sub),FT("2", sub)]
     */
    void setFormattedLabel(Atom atom, List<FormattedText> formattedText);

    /**
     * A set of {@link Atom}s for which any customization have been applied.
     * @return
     */
    Set<Atom> getCustomizedAtoms();

    /**
     * This concatenates part contents in list order and drops the formatting. For example,
     * [FT("N"), FT("H", sub), FT("2", sub)] gives "NH2", and an empty list gives an empty string.
     */
    default String getLabelWithoutFormatting(Atom atom) {
        List<FormattedText> formattedLabel = this.getFormattedLabel(atom);
        // Collectors.joining() uses no separator, so the parts run together.
        return formattedLabel.stream().map(FormattedText::getContent)
                .collect(Collectors.joining());
    }

    /**
     * Optional views of the flags above; this model always holds a value for them.
     */
    default Optional<Boolean> getAtomPropertiesVisible() {
        return Optional.of(isAtomPropertiesVisible());
    }

    default Optional<Boolean> getAtomMappingVisible() {
        return Optional.of(isAtomMappingVisible());
    }

    default Optional<Boolean> getLonePairsVisible() {
        return Optional.of(isLonePairsVisible());
    }

    default Optional<Boolean> getCalculateLonePairs() {
        return Optional.of(isCalculateLonePairs());
    }

    default Optional<Boolean> getLonePairsAsLine() {
        return Optional.of(isLonePairsAsLine());
    }

    /**
     * Sets the label font itself, where {@link #toggleLabelFont(boolean)} only switches it.
     */
    default void setLabelFont(NoamFont labelFont) {
        throw new UnsupportedOperationException("label font");
    }

    /**
     * The color of enhanced stereo labels; empty when not set.
     */
    default Optional<Color> getEnhancedStereoLabelColor() {
        return Optional.empty();
    }

    default void setEnhancedStereoLabelColor(Color enhancedStereoLabelColor) {
        throw new UnsupportedOperationException("enhanced stereo label color");
    }
}
