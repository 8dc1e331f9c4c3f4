/*
 * Base class for MRV exporters of graphical elements that draw their ids from a shared
 * IdGenerator. Its helpers write a shape's fill colour, line colour and line thickness as
 * attributes of the currently open tag, and write its bounding rectangle through MPointExporter.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.Shape;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

abstract class ReferencableGraphicalElementExporter extends ExporterSupport {

    /**
     * Divisor that converts a shape's line thickness into the MRV thickness attribute.
     */
    public static final double MRV_THICKNESS_TO_PT = 28;
    public static final double CC_LENGTH = 1.54;

    protected final IdGenerator idGenerator;

    ReferencableGraphicalElementExporter(final DocumentWriter writer, final IdGenerator idGenerator) {
        super(writer);
        this.idGenerator = idGenerator;
    }

    /**
     * Each attribute is written only if present, in the order background, lineColor, thickness.
     * Each is preceded by a space, so a start tag must still be open.
     */
    protected void appendCommonGraphicalProperties(final Shape shape) {
        shape.getFillColor().ifPresent(this::appendBackgroundColor);
        shape.getLineColor().ifPresent(this::appendLineColor);
        shape.getLineThickness().ifPresent(this::appendLineThickness);
    }

    /**
     * A shape without a bounding rectangle writes nothing here.
     */
    protected void appendBounds(final Shape shape) {
        final Optional<Rectangle> rectOpt = shape.getBoundingRectangle();

        rectOpt.ifPresent(rect -> new MPointExporter(rect, writer).export());
    }

    private void appendBackgroundColor(final Color color) {
        appendSpace();
        appendAttribute("background", getColorCodeWithoutAlpha(color));
    }

    private void appendLineColor(final Color color) {
        appendSpace();
        appendAttribute("lineColor", getColorCodeWithoutAlpha(color));
    }

    private void appendLineThickness(final Double thickness) {
        appendSpace();
        appendAttribute("thickness", convertThickness(thickness));
    }

    /**
     * Keeps the first seven characters, e.g. "#FF000080" becomes "#FF0000"; a value shorter than
     * seven characters makes substring throw.
     */
    protected String getColorCodeWithoutAlpha(final Color color) {
        return color.getValue().substring(0, 7);
    }

    /**
     * Rounds down to four decimals: 2.0 / 28 = 0.0714285… gives 0.0714.
     */
    private double convertThickness(final double value) {
        return BigDecimal.valueOf(value / MRV_THICKNESS_TO_PT)
                .setScale(4, RoundingMode.FLOOR)
                .doubleValue();
    }

}
