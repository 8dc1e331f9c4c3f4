/*
 * Writes the line colour, line thickness, fill colour and bounds of graphical elements into the
 * MRV output through the shared writer, appending each attribute only when the element's optional
 * value is present. Colours are cut to their first seven hex characters. Thickness is divided by
 * 28 and floored to four decimals before it is written. Ids come from the injected generator, one
 * per call.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;
import com.beldetia.noam.model.graphical.WithFill;
import com.beldetia.noam.model.utility.IdGenerator;

import java.math.BigDecimal;
import java.math.RoundingMode;

abstract class WithLineExporter extends MrvExporterSupport {
	public static final double MRV_THICKNESS_TO_PT = 28.0;
	protected final IdGenerator idGenerator;

	WithLineExporter(DocumentWriter writer, IdGenerator idGenerator) {
		super(writer);
		this.idGenerator = idGenerator;
	}

	protected void appendgeneratedId() {
		appendAttributeWithSpace("id", idGenerator.next());
	}

	protected void appendCommonGraphicalProperties(PlainGraphicalElement element) {
		element.getLineColor().ifPresent(this::appendLineColor);
		element.getLineThickness().ifPresent(this::appendLineThickness);
	}

	protected void appendBounds(PlainGraphicalElement withBounds) {
		withBounds.getBounds().ifPresent(bounds -> new MPointExporter(bounds, writer).export());
	}

	protected void appendBackgroundColor(WithFill fillable) {
		fillable.getFillColor().ifPresent(color -> appendAttributeWithSpace("background", getColorCodeWithoutAlpha(color)));
	}

	private void appendLineColor(Color color) {
		appendAttributeWithSpace("lineColor", getColorCodeWithoutAlpha(color));
	}

	private void appendLineThickness(Double thickness) {
		appendAttributeWithSpace("thickness", convertThickness(thickness));
	}

	protected String getColorCodeWithoutAlpha(Color color) {
		// Keeps only the first seven characters of the hex string and drops the rest; substring
		// throws StringIndexOutOfBoundsException if the string is shorter than seven.
		return color.toHexString().substring(0,7);
	}

	private double convertThickness(double value) {
		// For example, 1.0 / 28 = 0.035714... becomes 0.0357 at scale 4. FLOOR rounds toward
		// negative infinity, so a negative input moves further from zero.
		return BigDecimal.valueOf(value / MRV_THICKNESS_TO_PT).setScale(4, RoundingMode.FLOOR).doubleValue();
	}

}
