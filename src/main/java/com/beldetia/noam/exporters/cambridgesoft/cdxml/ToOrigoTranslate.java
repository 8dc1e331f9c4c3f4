/*
 * Moves points by offsets taken from the diagram's collected bounds. The offsets are computed
 * once, on the first transform call, and reused for every later point; Z is left unchanged.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.geom.Transform;

/**
 * Loads and stores the bounding box coordinates of the diagram;
 * Translate transformation that moves the diagram to the 0,0 point.
 */
class ToOrigoTranslate implements Transform {

    private final ModelCollector modelCollector;
    private double xOffset;
    private double yOffset;
    private boolean initialized;

    ToOrigoTranslate(ModelCollector modelCollector) {
        this.modelCollector = modelCollector;
    }

    @Override public Point transform(Point point) {
        if (!initialized) {
            calculateOffset(new LocationCollector(modelCollector));
            initialized = true;
        }
        return new Point(point.getX() + xOffset, point.getY() + yOffset, point.getZ());
    }

    private void calculateOffset(LocationCollector collector) {
        Double minX = collector.getMinX().orElse(0.0d);
        Double maxY = collector.getMaxY().orElse(0.0d);

        // Only a negative min X or a positive max Y moves points: minX -5 gives xOffset 5 and minX
        // 3 gives 0; maxY 12 gives yOffset -12 and maxY -4 gives 0; an empty collector gives 0 for
        // both.
        xOffset = (-1) * Math.min(minX, 0);
        yOffset = (-1) * Math.max(maxY, 0);
    }
}
