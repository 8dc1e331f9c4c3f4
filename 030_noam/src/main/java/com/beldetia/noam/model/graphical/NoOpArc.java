package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.geom.Arc;

import java.util.Optional;

/**
 *  Dummy instance of no-operation NOAMArc.
 */
public class NoOpArc extends NoOpShape implements NOAMArc {

    @Override
    public Optional<Arc> getArc() {
        // Always empty: a no-op arc carries no geometry.
        return Optional.empty();
    }

    @Override
    public void accept(NOAMGraphicalElementVisitor visitor) {
        // Overridden so the visitor overload is chosen by this class's static type.
        visitor.visit(this);
    }
}
