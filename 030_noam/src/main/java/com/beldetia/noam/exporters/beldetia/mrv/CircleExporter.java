package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMEllipse;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

/**
 * Exports the ellipse's definition to the following format:
 * <pre>
 * {@code
 * <MEllipse id="XXX" background="YYY" lineColor="ZZZ" thickness="QQQ">
 *    <MPoint x="1" y="2"/>
 *    <MPoint x="1" y="2"/>
 * </MEllipse>
 * }
 * </pre>
 */
class CircleExporter extends ReferencableGraphicalElementExporter {

    private final NOAMEllipse shape;

    /**
     * @param circle circle to export
     * @param writer document writer to use at exporting
     * @param idGenerator referencable id generator to set as referencable id of additional graphical elements
     *         in this circle
     */
    CircleExporter(NOAMEllipse circle, DocumentWriter writer, IdGenerator idGenerator) {
        super(writer, idGenerator);
        this.shape = circle;
    }

    @Override
    public void export() {
        beginElement("MEllipse");
        appendSpace();
        // Ids come from the generator shared by the visitor, so they continue after earlier
        // graphical elements.
        appendAttribute("id", idGenerator.getNextId());
        // Fill, line color and thickness are optional and appear in this order only when present.
        shape.getFillColor()
            .ifPresent(this::appendBackgroundColor);
        shape.getLineColor()
            .ifPresent(this::appendLineColor);
        shape.getLineThickness()
            .ifPresent(this::appendLineThickness);
        endElement();
        increaseIndentLevel();
        // Without a bounding rectangle the element is still opened and closed, just with no MPoint
        // child.
        Optional<NOAMRectangle> rectOpt = shape.getBoundingRectangle();
        rectOpt.ifPresent(this::appendBounds);
        decreaseIndentLevel();
        closeElement();
    }

    private void appendBackgroundColor(Color c) {
        appendSpace();
        appendAttribute("background", c.getValue());
    }

    private void appendLineColor(Color c) {
        appendSpace();
        appendAttribute("lineColor", c.getValue());
    }

    /**
     * Thickness is written as stored with four decimals, without the scaling ArrowExporter
     * applies.
     */
    private void appendLineThickness(Double t) {
        appendSpace();
        appendAttribute("thickness", t);
    }

    private void appendBounds(NOAMRectangle rect) {
        new MPointExporter(rect, writer).export();
    }
}
