/*
 * Writes a Rectangle as an MRectangle element with a generated id, background color and common
 * graphical attributes. Its geometry is written as a point list built from its four corners.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.utility.IdGenerator;

/**
 * Exporter class for exporting {@link Rectangle} objects to the MRV format.
 */
class RectangleExporter extends WithLineExporter {

    private final Rectangle rect;

    RectangleExporter(Rectangle rect, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.rect = rect;
    }

    /**
     * Exports this object to the output given in the context.
     */
    @Override
    public void export() {
        beginElement("MRectangle");
        appendAttributeWithSpace("id", idGenerator.next());
        appendBackgroundColor(rect);
        appendCommonGraphicalProperties(rect);
        endElement();
        increaseIndentLevel();
        // The corners are passed clockwise from top-left: top-left, top-right, bottom-right,
        // bottom-left. MPointExporter receives them in that order.
        Bounds bounds = new Bounds(rect.getTopLeft(), rect.getTopRight(), rect.getBottomRight(), rect.getBottomLeft());
        new MPointExporter(bounds, writer).export();
        decreaseIndentLevel();
        closeElement();
    }
}
