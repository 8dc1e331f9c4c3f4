/*
 * Stands in as an Image that carries no data: reference id and provider are empty strings,
 * placeholder and crop always read as empty, setCrop discards its argument, and getBounds hands
 * out a fresh NoOpRectangle on each call.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.utility.Bounds;

import java.util.Optional;

public class NoOpImage implements Image {
    @Override
    public String getReferenceId() {
        return "";
    }

    @Override
    public String getProvider() {
        return "";
    }

    @Override
    public Optional<String> getPlaceHolder() {
        return Optional.empty();
    }

    @Override
    public Rectangle getBounds() {
        return new NoOpRectangle();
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
