/*
 * Stores a calculation box's reference id, bounds, paragraphs, target atoms and calculations, all
 * fixed when the box is built and then only read back through the getters.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Calculation;
import com.beldetia.noam.model.CalculationBox;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

/**
 * Immutable calculation box; the lists are copied.
 */
class DefaultCalculationBox implements CalculationBox {

    private final String referenceId;
    private final Bounds bounds;
    private final List<Paragraph> paragraphs;
    private final List<Atom> target;
    private final List<Calculation> calculations;

    DefaultCalculationBox(final String referenceId, final Bounds bounds, final List<Paragraph> paragraphs,
            final List<Atom> target, final List<Calculation> calculations) {
        this.referenceId = referenceId;
        // The bounds object is kept as passed, not copied.
        this.bounds = bounds;
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list are not
        // seen here. It throws NullPointerException when a list is null or holds a null element.
        this.paragraphs = List.copyOf(paragraphs);
        this.target = List.copyOf(target);
        this.calculations = List.copyOf(calculations);
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    @Override
    public List<Paragraph> getParagraphs() {
        // The list returned is unmodifiable, so add or set on it throws
        // UnsupportedOperationException.
        return paragraphs;
    }

    @Override
    public List<Atom> getTarget() {
        return target;
    }

    @Override
    public List<Calculation> getCalculations() {
        return calculations;
    }
}
