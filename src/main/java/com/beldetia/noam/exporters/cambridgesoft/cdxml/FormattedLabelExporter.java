/*
 * Writes a list of formatted text runs as one CDXML t element that carries a fresh ID, an optional
 * color and an optional position, with the runs nested one indent level deeper. The position is
 * written only if setLocation was called before export.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class FormattedLabelExporter extends CdxmlExporterSupport implements Exporter {

	private final List<FormattedText> formattedTexts;
	private final Color color;
	private Point location;

	FormattedLabelExporter(List<FormattedText> formattedTexts, Color color, CdxmlExporterContext context) {
		super(context);
		this.formattedTexts = formattedTexts;
		this.color = color;
	}

	FormattedLabelExporter(String content, CdxmlExporterContext context) {
		this(List.of(new FormattedText(content)), null, context);
	}

	@Override
	public void export() {
		// An empty list writes no element at all.
		if (formattedTexts.isEmpty()) {
			return;
		}

		openT();
		appendFormattedLabel();
		closeT();
	}

	private void openT() {
		beginElement("t");
		appendId();
		// Color is written before endElement, while the start tag is still open.
		appendColor();
		appendP();
		endElement();
		increaseIndentLevel();
	}

	private void appendP() {
		if (null != location) {
			appendAttributeWithSpace("p", get2DPointWithSpace(location));
		}
	}

	private void appendColor() {
		if (null != color) {
			new ColorExporter(color, getContext()).export();
		}
	}

	private void appendId() {
		appendAttributeWithSpace("id", getContext().getNextId());
	}

	private void closeT() {
		decreaseIndentLevel();
		closeElement();
	}

	private void appendFormattedLabel() {
		// An AtomicBoolean is used because the lambda cannot assign a local variable.
		AtomicBoolean anythingExported = new AtomicBoolean();

		formattedTexts.forEach(text -> {
			new FormattedTextExporter(text, getContext()).export();
			if (null != text && null != text.getContent() && !text.getContent().isEmpty()) {
				anythingExported.set(true);
			}
		});

		// If no run had non-empty content, one extra empty run is written, with the flag set to
		// true.
		if (!anythingExported.get()) {
			new FormattedTextExporter(new FormattedText(""), true, getContext()).export();
		}
	}

	public void setLocation(Point location) {
		this.location = location;
	}
}
