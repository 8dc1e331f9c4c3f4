/*
 * Writes one self-closing MPoint element with x, y and z attributes for each point. The
 * constructors turn a single point, a list, or a bounds into a list, which export walks in order.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class MPointExporter extends ExporterSupport {

    private final List<Point> points;

    MPointExporter(Point point, DocumentWriter writer) {
        this(Collections.singletonList(point), writer);
    }

    MPointExporter(List<Point> points, DocumentWriter writer) {
        super(writer);
        this.points = points;
    }

    /**
     * The four corners are written in the order top-left, top-right, bottom-right, bottom-left.
     */
    MPointExporter(Bounds bounds, DocumentWriter writer) {
        this(
            Arrays.asList(
                bounds.getTopLeft(),
                bounds.getTopRight(),
                bounds.getBottomRight(),
                bounds.getBottomLeft()
            ),
            writer
        );
    }

    @Override
    public void export() {
        appendPointElements(points);
    }

    void appendPointElements(List<Point> points) {
        points.forEach(this::appendPointElement);
    }

    void appendPointElement(Point point) {
        beginElement("MPoint");
        appendAttributeWithSpace("x", point.getX());
        appendAttributeWithSpace("y", point.getY());
        appendAttributeWithSpace("z", point.getZ());
        selfCloseElement();
    }
}
