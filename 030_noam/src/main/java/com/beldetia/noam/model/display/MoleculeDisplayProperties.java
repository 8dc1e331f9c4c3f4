package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.geom.Point;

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
    void setValenceErrorVisible(boolean relativeValenceError);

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
}
