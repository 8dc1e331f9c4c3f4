/*
 * Base for graphical exporters that share line, fill and bounds output and an id generator passed
 * in by the subclass. The attribute helpers append to the start tag that is still open, so
 * subclasses call them before endElement. appendBounds writes a separate element instead and goes
 * inside the element body, after endElement, as TextBoxExporter does. Colors and thickness are
 * reformatted on the way out.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.WithBounds;
import com.beldetia.noam.model.graphical.WithFill;
import com.beldetia.noam.model.graphical.WithLine;
import com.beldetia.noam.model.utility.IdGenerator;

import java.math.BigDecimal;
import java.math.RoundingMode;

abstract class WithLineExporter extends ExporterSupport {

    /**
     * Line thickness is divided by this factor when written.
     */
    public static final double MRV_THICKNESS_TO_PT = 28.0;

    /**
     * Given by the caller and possibly shared with other exporters; each next() call takes the
     * next id in the generator's sequence.
     */
    protected final IdGenerator idGenerator;

    WithLineExporter(DocumentWriter writer, IdGenerator idGenerator) {
        super(writer);
        this.idGenerator = idGenerator;
    }

    /**
     * Writes the generated id as an id attribute, so it must run while the start tag is still
     * open.
     */
    protected void appendgeneratedId() {
        appendAttributeWithSpace("id", idGenerator.next());
    }

    /**
     * Line color is written before thickness, and either absent value adds no attribute.
     */
    protected void appendCommonGraphicalProperties(WithLine withLine) {
        withLine.getLineColor().ifPresent(this::appendLineColor);
        withLine.getLineThickness().ifPresent(this::appendLineThickness);
    }

    /**
     * Writes a child element built from the bounds, so this runs after endElement, inside the
     * element body.
     */
    protected void appendBounds(WithBounds withBounds) {
        new MPointExporter(withBounds.getBounds(), writer).export();
    }

    protected void appendBackgroundColor(WithFill fillable) {
        fillable.getFillColor().ifPresent(color -> appendAttributeWithSpace("background", getColorCodeWithoutAlpha(color)));
    }

    private void appendLineColor(Color color) {
        appendAttributeWithSpace("lineColor", getColorCodeWithoutAlpha(color));
    }

    /**
     * For example, a thickness of 14.0 is written as 0.5.
     */
    private void appendLineThickness(Double thickness) {
        appendAttributeWithSpace("thickness", convertThickness(thickness));
    }

    protected String getColorCodeWithoutAlpha(Color color) {
        // Only the first seven characters are kept, e.g. "#FF0000FF" becomes "#FF0000". A value
        // shorter than seven characters throws StringIndexOutOfBoundsException.
        return color.getValue().substring(0, 7);
    }

    private double convertThickness(double value) {
        // Rounds down to four decimals: 1.0 / 28 = 0.035714... is written as 0.0357. NaN or
        // infinite input makes BigDecimal.valueOf throw.
        return BigDecimal.valueOf(value / MRV_THICKNESS_TO_PT)
                .setScale(4, RoundingMode.FLOOR)
                .doubleValue();
    }

}
