package com.beldetia.noam.model.graphical;

public class NoOpEllipse extends NoOpWithBoundsAndFill implements Ellipse {

    @Override
    public void accept(GraphicalElementVisitor visitor) {
        // Dispatches to the Ellipse overload of the visitor.
        visitor.visit(this);
    }
}
