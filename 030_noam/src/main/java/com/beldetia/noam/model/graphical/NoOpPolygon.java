package com.beldetia.noam.model.graphical;

public class NoOpPolygon extends NoOpPolyLine implements NOAMPolygon {
    /**
     * Overridden so the visitor receives this as a polygon rather than a polyline.
     */
    @Override
    public void accept(NOAMGraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
