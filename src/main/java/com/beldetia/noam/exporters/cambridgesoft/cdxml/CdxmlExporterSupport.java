/*
 * Gives every CDXML element exporter shared helpers on top of the XML writer support: writing
 * points and bounds as attributes, formatting coordinates, and adding a Z order. Each point passes
 * through the context's format transforms before it is formatted, so every written coordinate is
 * in output space.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.XmlExporterSupport;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.geom.Point;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

abstract class CdxmlExporterSupport extends XmlExporterSupport {

	protected final CdxmlExporterContext context;

	CdxmlExporterSupport(CdxmlExporterContext context) {
		super(context.getWriter());
		this.context = Objects.requireNonNull(context);
	}

	void appendLocationAttributeWithSpace(Point location) {
		appendAttributeWithSpace("p", get2DPointWithSpace(location));
	}

	/**
	 * Writes both points as one attribute value, "x1 y1 x2 y2"; callers must pass exactly two
	 * points, which is checked only when assertions are enabled.
	 */
	void appendNamedBounds(String name, List<Point> locations) {
		assert 2 == locations.size();

		String pointStr = locations.stream()
				.map(this::get2DPointWithSpace)
				.collect(Collectors.joining(" "));
		appendAttributeWithSpace(name, pointStr);
	}

	void appendBoundingBox(List<Point> locations) {
		appendNamedBounds("BoundingBox", locations);
	}

	/**
	 * Coordinates get two decimals with a dot whatever the default locale, and a trailing .00 is
	 * then dropped: 12.0 becomes "12" while 12.5 stays "12.50".
	 */
	protected String get2DPointWithSpace(Point location) {
		Point p = context.getFormatSpecifics().transform(location);
		String x = formatCoordinate(p.getX());
		String y = formatCoordinate(p.getY());
		x = trimZeros(x);
		y = trimZeros(y);
		return x + " " + y;
	}

	protected String get3DPointWithSpace(Point location) {
		Point p = context.getFormatSpecifics().transform(location);
		String x = formatCoordinate(p.getX());
		String y = formatCoordinate(p.getY());
		String z = formatCoordinate(p.getZ());
		x = trimZeros(x);
		y = trimZeros(y);
		z = trimZeros(z);
		return x + " " + y + " " + z;
	}

	private String formatCoordinate(double coordinate) {
		coordinate = (coordinate == -0d) ? 0d : coordinate; //format Java style -0.0 to 0.0
		return String.format(Locale.US, "%.2f", coordinate);
	}

	private String trimZeros(String value) {
		if (value.endsWith(".00")) {
			return value.substring(0, value.length() - 3);
		}
		return value;
	}

	CdxmlExporterContext getContext() {
		return context;
	}

	/**
	 * Adds a Z attribute only when the document has custom display properties and a z-order is
	 * recorded for this element.
	 */
	protected void appendZIndex(Referenceable referenceable) {
		CustomDisplayProperties properties = getContext().getDocument().getCustomDisplayProperties();
		if (properties != null) {
			properties.getZOrderDisplayProperties().get(referenceable)
				.ifPresent(zOrder -> appendAttributeWithSpace("Z", zOrder));
		}
	}
}
