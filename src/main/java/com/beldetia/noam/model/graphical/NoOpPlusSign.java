package com.beldetia.noam.model.graphical;

/**
 * Placeholder plus sign with empty bounds; line and fill settings are dropped.
 */
public class NoOpPlusSign extends NoOpWithBoundsAndFill implements PlusSign {

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
