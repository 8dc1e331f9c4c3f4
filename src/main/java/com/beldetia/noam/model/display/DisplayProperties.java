package com.beldetia.noam.model.display;

import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

/**
 * This interface represents the display related properties of NoAM.
 */
public interface DisplayProperties {
    /**
     * <p>The extra information such as color highlighting and reaction order numbering that is added to a depiction are
     * usually for temporary identification purposes and they are saveable. But if necessarily the following settings
     * are to be ignored:
     * <ul>
     * <li>{@link Atom} Radicals</li>
     * <li>{@link Atom} Lone pair electrons</li>
     * <li>{@link Atom} Charges</li>
     * <li>{@link Atom} Mapping numbers</li>
     * <li>{@link Atom} Stereo labels</li>
     * <li>{@link Atom}, {@link Reaction} step and {@link Mechanism} step sequence numbers.</li>
     * <li>Atom labeling for mapping purposes</li>
     * <li>Temporary {@link Bond} descriptor label</li>
     * </ul>
     * </p>
     *
     * <p>This property is used by <code>show*</code>, <code>hide*</code> toggle commands.</p>
     * @return
     */
    boolean isSaveproperties();

    /**
     * When false, the annotations listed above are to be ignored on save.
     */
    void setSaveproperties(boolean saveproperties);

    /**
     * The scale all depiction into overall has to be applied on alignment with any layout parameters.
     * @return
     */
    double getScale();

    /**
     * The scale applies to the whole depiction and has to be combined with any layout parameters.
     */
    void setScale (double scale);

    /**
     * Each group of per-element settings is reached through its own accessor here.
     */
    BondDisplayProperties getBondDisplayProperties();
    AtomDisplayProperties getAtomDisplayProperties();
    ReactionDisplayProperties getReactionDisplayProperties();
    MoleculeDisplayProperties getMoleculeDisplayProperties();
    GroupDisplayProperties getGroupDisplayProperties();
    ZOrderDisplayProperties getZOrderDisplayProperties();
    AttachedDataDisplayProperties getAttachedDataDisplayProperties();

    /**
     * Default color that can be used for any draw operation unless a more specific information is specified a
     * particular {@link ModelElement}. Can be used to overwrite normal alternating (black-gray) coloring of
     * {@link Molecule}s in a {@link Mechanism}
     * <p>
     * <code>setlinecolor</code> sets the value to {@link #setDefaultLineColor(Color)}.
     * <code>fillcolor</code> sets the value to {@link #setDefaultFillColor(Color)}.
     * </p>
     *
     * @param color The color for drawing lines.
     */
    void setDefaultLineColor(Color color);

    /**
     * Empty means no default line colour, so more specific or alternating molecule colouring
     * applies.
     */
    Optional<Color> getDefaultLineColor();
    /**
     * A more refined version of {@link #setDefaultLineColor(Color)}. If there would occur any
     * fill operation, either by a {@link GraphicalElement} or an atom query {@link Bond}, the color value specified by
     * {@code setFillColor} should be applied as the fill color, whereas the default line color (if any specified) by
     * {@link #setDefaultLineColor(Color)} should be applied for stroke color.
     * @param color The color for drawing lines and filling areas
     */
    void setDefaultFillColor(Color color);
    /**
     * When a fill occurs, this colour fills and the default line colour strokes. Each may be
     * absent independently.
     */
    Optional<Color> getDefaultFillColor();

    /**
     * Some elements which are always displayed together with other elements have same font characteristics:
     *  "Query" and "Is Defined" labels for Molecules. In interactive context there are other cases where
     *  this font should be used.
     *  <p>
     *      Properties that modifies this are <code>setfont</code> etc.
     *  </p>
     * @param font
     */
    void setPropertyLabelFont(NoamFont font);
    /**
     * The getter returns an Optional: empty means no property label font has been set.
     */
    Optional<NoamFont> getPropertyLabelFont();

    /**
     * The save flag as an Optional; this model always holds a value, see {@link #isSaveproperties()}.
     */
    default Optional<Boolean> getSaveProperties() {
        return Optional.of(isSaveproperties());
    }

    default void setSaveProperties(boolean saveProperties) {
        setSaveproperties(saveProperties);
    }

    /**
     * The name of the journal style the depiction follows; empty when none was chosen.
     */
    default Optional<String> getJournalStyle() {
        return Optional.empty();
    }

    default void setJournalStyle(String journalStyle) {
        throw new UnsupportedOperationException("journal style");
    }

    /**
     * The zoom factor of the depiction in percent; empty when none was given.
     */
    default Optional<Integer> getZoomFactor() {
        return Optional.empty();
    }

    default void setZoomFactor(int zoomFactor) {
        throw new UnsupportedOperationException("zoom factor");
    }

    /**
     * A copy that can be changed without changing this instance.
     */
    default DisplayProperties copy() {
        throw new UnsupportedOperationException("copy");
    }
}
