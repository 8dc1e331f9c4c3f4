/*
 * Stores nothing: every list getter returns an empty List.of() and both add methods discard their
 * argument, so an added element never appears in a later get.
 */
package com.beldetia.noam.model.graphical;

import java.util.List;

/**
 * Placeholder composite with no components; added elements are dropped.
 */
public class NoOpComposite implements CompositeGraphicalElement {

    @Override
    public String getReferenceId() {
        return "";
    }

    @Override
    public List<GraphicalElement> getComponents() {
        // List.of() is unmodifiable, so a caller adding to the returned list gets
        // UnsupportedOperationException.
        return List.of();
    }

    @Override
    public List<GraphicalElement> getVariableBackgroundElements() {
        return List.of();
    }

    @Override
    public List<GraphicalElement> getVariableBorderElements() {
        return List.of();
    }

    @Override
    public void addVariableBackgroundElement(GraphicalElement element) {
    }

    @Override
    public void addVariableBorderElement(GraphicalElement element) {
    }

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
