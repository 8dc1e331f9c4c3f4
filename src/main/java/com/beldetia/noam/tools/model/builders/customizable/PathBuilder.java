package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.graphical.Path;

/**
 * Builds a path through the added points, in the order they were added.
 */
public class PathBuilder extends AbstractGraphicalBuilder<Path> {

    public PathBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    @Override
    protected Path buildGraphical() {
        return builderContext.getGraphicalElementFactory()
                .createPath(refId, points.stream().map(PointBuilder::build).toList());
    }
}
