package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.geom.Point;

import com.beldetia.noam.model.text.FormattedText;
import java.util.List;
import java.util.Optional;

/**
 * This interface provides additional display properties that are common for a {@link Molecule} that can be used
 * by any of the depiction layout engines and drawing toolkits.
 */
public interface MoleculeDisplayProperties {

    /**
     * <code>drawconfdescriptor</code> and <code>nodrawconfdescriptor</code> command should call this property
     * @return
     */
    boolean isEzVisible();
    /**
     * This is driven by drawconfdescriptor and nodrawconfdescriptor.
     */
    void setEzVisible(boolean eZVisible);

    /**
     * <p>
     * <code>drawmpdescriptor</code> and <code>nodrawmpdescriptor</code> could represent an other form of descriptor
     * for the composing {@link Stereocenter}s in an enantiomer.
     * </p>
     */
    boolean isMpVisible();
    void setMpVisible(boolean mPDescriptors);

    /**
     * <code>valenceerror</code> and <code>novalenceerror</code> should call this property.
     * @return
     */
    boolean isValenceErrorVisible();
    /**
     * This is driven by valenceerror and novalenceerror.
     */
    void setValenceErrorVisible(boolean valenceErrorVisible);

    /**
     * <p>
     * Renders the name of the molecule on upper left corner of the bounding rectangle as a label.
     * </p>
     *
     * <p>
     *     <code>drawlabel</code> is modifying this property.
     * </p>
     */
    boolean isAbsoluteLabelVisible();
    /**
     * When true, the molecule name is drawn at the upper left of its bounding rectangle.
     */
    void setAbsoluteLabelVisible(boolean paintName);

    ColorScheme getColorScheme();
    /**
     * This is a single scheme per display, with no per-molecule variant here.
     */
    void setColorScheme(ColorScheme colorScheme);

    /**
     * <p>
     * These information is completely opaque to NoAM itself. It is up the target application to interpret
     * the values if anything kind of alignment required upon it.
     * </p>
     * @param molecule
     * @return
     */
    Optional<Point> getLocation(Molecule molecule);

    /**
     * <p>
     * These information is completely opaque to NoAM itself. It is up the target application to interpret
     * minimal and maximal value properly, if anything kind of alignment required upon it.
     * </p>
     * @param molecule
     * @param location
     */
    void setLocation(Molecule molecule, Point location);

    /**
     * Optional views of the flags above; this model always holds a value for them.
     */
    default Optional<Boolean> getEzVisible() {
        return Optional.of(isEzVisible());
    }

    default Optional<Boolean> getMpVisible() {
        return Optional.of(isMpVisible());
    }

    default Optional<Boolean> getValenceErrorVisible() {
        return Optional.of(isValenceErrorVisible());
    }

    /**
     * Which R/S labels are shown; empty when not set.
     */
    default Optional<RsVisibility> getRsVisible() {
        return Optional.empty();
    }

    default void setRsVisible(RsVisibility rsVisible) {
        throw new UnsupportedOperationException("R/S visibility");
    }

    default Optional<Boolean> getEnhancedStereoVisible() {
        return Optional.empty();
    }

    default void setEnhancedStereoVisible(boolean enhancedStereoVisible) {
        throw new UnsupportedOperationException("enhanced stereo visibility");
    }

    default Optional<Boolean> getChiralLabelVisible() {
        return Optional.empty();
    }

    default void setChiralLabelVisible(boolean chiralLabelVisible) {
        throw new UnsupportedOperationException("chiral label visibility");
    }

    default Optional<Boolean> getNonChiralLabelVisible() {
        return Optional.empty();
    }

    default void setNonChiralLabelVisible(boolean nonChiralLabelVisible) {
        throw new UnsupportedOperationException("non-chiral label visibility");
    }

    /**
     * The text of the chiral label; an empty list means no text was set.
     */
    default List<FormattedText> getChiralLabelText() {
        return List.of();
    }

    default void setChiralLabelText(List<FormattedText> chiralLabelText) {
        throw new UnsupportedOperationException("chiral label text");
    }

    default List<FormattedText> getNonChiralLabelText() {
        return List.of();
    }

    default void setNonChiralLabelText(List<FormattedText> nonChiralLabelText) {
        throw new UnsupportedOperationException("non-chiral label text");
    }

    /**
     * How the structure is drawn (skeletal, ball and stick, ...); empty when not set.
     */
    default Optional<StructureDisplay> getStructureDisplay() {
        return Optional.empty();
    }

    default void setStructureDisplay(StructureDisplay structureDisplay) {
        throw new UnsupportedOperationException("structure display");
    }
}
