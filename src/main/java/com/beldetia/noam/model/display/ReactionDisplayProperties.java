package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.graphical.Arrow;

import java.util.Optional;

/**
 * <p>
 * This interface provides the following options for the visualization of {@link Reaction}s:
 * <ul>
 * <li>Arrow dimensions</li>
 * <li>Automatic reaction detection</li>
 * <li>Reaction arrows</li>
 * </ul>
 * </p>
 */
public interface ReactionDisplayProperties {

    /**
     * <p>This property is used by the <code>rxnmol</code> command to access, and by <code>autoarrows[rxn]</code> to
     * modify.
     * </p>
     * @return
     */
    boolean isAutomaticReactionDetection();
    /**
     * This is read by rxnmol and modified by autoarrows.
     */
    void setAutomaticReactionDetection (boolean enabled);

    /**
     * <p>This property is used by the <code>rxnmol</code> command to access, and by <code>setarrows</code> to
     * modify.
     * </p>
     */
    double getSketchArrowHeadLength();
    /**
     * This is read by rxnmol and modified by setarrows.
     */
    void setSketchArrowHeadLength(double length);

    double getSketchArrowHeadWidth();
    void setSketchArrowHeadWidth(double width);

    /**
     * <p>These properties currently only used by <code>rxnmol</code> command to save the arrow depicted
     * geometrical representation into the output molecule coordinate. When a <code>molfile</code> specifies an
     * arrow geometrical dimensions these properties should be modified.
     * </p>
     */
    double getSketchArrowTailLength();
    /**
     * This is used by rxnmol to store arrow geometry into output coordinates.
     */
    void setSketchArrowTailLength(double length);

    double getSketchArrowTailWidth();
    void setSketchArrowTailWidth(double width);

    void setReactionArrow(Reaction reaction, Arrow arrow);
    /**
     * Empty means no arrow has been associated with the reaction.
     */
    Optional<Arrow> getReactionArrow(Reaction reaction);

    /**
     * Optional view of {@link #isAutomaticReactionDetection()}; this model always holds a value.
     */
    default Optional<Boolean> getAutomaticReactionDetection() {
        return Optional.of(isAutomaticReactionDetection());
    }
}
