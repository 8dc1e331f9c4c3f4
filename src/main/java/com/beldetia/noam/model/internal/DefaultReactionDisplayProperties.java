/*
 * Stores the display settings for reactions: a flag for automatic reaction detection, four
 * sketch-arrow head and tail sizes with fixed defaults, and a map from each reaction object to the
 * arrow drawn for it. The setters store values as given, with no range checks.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.graphical.Arrow;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

class DefaultReactionDisplayProperties implements ReactionDisplayProperties {

    /**
     * Keyed by identity, not equals, because reactions compare equal by their molecule lists. Two
     * separate reactions with the same molecules keep their own arrows, and a lookup still works
     * after a reaction's molecules change.
     */
    private final Map<Reaction, Arrow> reactionArrows = new IdentityHashMap<>();

    private boolean automaticReactionDetection = false;
    private double sketchArrowHeadLength = 0.8;
    private double sketchArrowHeadWidth = 0.5;
    private double sketchArrowTailLength = 0.8;
    private double sketchArrowTailWidth = 0.5;

    @Override
    public boolean isAutomaticReactionDetection() {
        return automaticReactionDetection;
    }

    @Override
    public void setAutomaticReactionDetection(boolean automaticReactionDetection) {
        this.automaticReactionDetection = automaticReactionDetection;
    }

    @Override
    public double getSketchArrowHeadLength() {
        return sketchArrowHeadLength;
    }

    @Override
    public void setSketchArrowHeadLength(double sketchArrowHeadLength) {
        this.sketchArrowHeadLength = sketchArrowHeadLength;
    }

    @Override
    public double getSketchArrowHeadWidth() {
        return sketchArrowHeadWidth;
    }

    @Override
    public void setSketchArrowHeadWidth(double sketchArrowHeadWidth) {
        this.sketchArrowHeadWidth = sketchArrowHeadWidth;
    }

    @Override
    public double getSketchArrowTailLength() {
        return sketchArrowTailLength;
    }

    @Override
    public void setSketchArrowTailLength(double sketchArrowTailLength) {
        this.sketchArrowTailLength = sketchArrowTailLength;
    }

    @Override
    public double getSketchArrowTailWidth() {
        return sketchArrowTailWidth;
    }

    @Override
    public void setSketchArrowTailWidth(double sketchArrowTailWidth) {
        this.sketchArrowTailWidth = sketchArrowTailWidth;
    }

    @Override
    public void setReactionArrow(final Reaction reaction, final Arrow arrow) {
        reactionArrows.put(reaction, arrow);
    }

    @Override
    public Optional<Arrow> getReactionArrow(final Reaction reaction) {
        // A reaction that was never stored and one stored with a null arrow both give an empty
        // Optional.
        return Optional.ofNullable(reactionArrows.get(reaction));
    }
}
