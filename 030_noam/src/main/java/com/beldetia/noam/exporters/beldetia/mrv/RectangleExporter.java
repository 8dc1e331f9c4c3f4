/*
 * Writes one rectangle as an MRectangle element: an opening tag with a fresh id plus whichever
 * optional colours and thickness are set, then its four corners as nested MPoint children one
 * indent deeper, then the closing tag.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.NOAMRectangle;

class RectangleExporter extends ReferencableGraphicalElementExporter {

    private final NOAMRectangle rect;

    RectangleExporter(NOAMRectangle rect, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.rect = rect;
    }

    @Override
    public void export() {
        beginElement("MRectangle");
        // Each attribute writes its own leading space, so skipped optional attributes leave no
        // stray separators.
        appendSpace();
        appendAttribute("id", idGenerator.getNextId());
        rect.getFillColor().ifPresent(c -> {
            appendSpace();
            appendAttribute("background", c.getValue());
        });
        rect.getLineColor().ifPresent(c -> {
            appendSpace();
            appendAttribute("lineColor", c.getValue());
        });
        rect.getLineThickness().ifPresent(t -> {
            appendSpace();
            appendAttribute("thickness", t / MRV_THICKNESS_TO_PT);
        });

        endElement();
        increaseIndentLevel();

        // Corners are written in this fixed order, between endElement and closeElement so they
        // nest inside the element.
        new MPointExporter(rect.getBottomLeft(), writer).export();
        new MPointExporter(rect.getBottomRight(), writer).export();
        new MPointExporter(rect.getTopLeft(), writer).export();
        new MPointExporter(rect.getTopRight(), writer).export();

        decreaseIndentLevel();
        closeElement();
    }

}
