/*
 * Returns the same empty values on every call and keeps no state, so all instances behave alike;
 * accept still hands the object to the visitor.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Bounds;

import java.util.Optional;

/**
 * Placeholder image with no content, empty bounds and no crop; setCrop has no effect.
 */
public class NoOpBase64EncodedImage implements Base64EncodedImage {

    @Override
    public String getReferenceId() {
        return "";
    }

    @Override
    public Bounds getBounds() {
        // A new all-origin Bounds each call; callers get equal but distinct objects.
        return new Bounds();
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public Optional<Bounds> getCrop() {
        return Optional.empty();
    }

    @Override
    public void setCrop(Bounds bounds) {
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
