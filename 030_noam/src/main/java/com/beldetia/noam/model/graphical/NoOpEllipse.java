package com.beldetia.noam.model.graphical;

public class NoOpEllipse extends NoOpShape implements NOAMEllipse {

    @Override
    public void accept(NOAMGraphicalElementVisitor visitor) {
        // Dispatches to the NOAMEllipse overload of the visitor.
        visitor.visit(this);
    }
}
