package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.HavingLocation;

import java.util.Optional;

/**
 * Abstract builder for the {@link ArrowEnding} class, whose implementations can be used to build either the
 * head or tail of an arrow, and their respective stylistic properties (tail can be hidden, but the head cannot).
 */
public abstract class ArrowEndingBuilder
	implements Builder<ArrowEnding>, HavingLocation {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArrowEndingBuilder.class);

	private Point location;
	/**
	 * Only setLocation marks the location as set; building it through setX, setY or setZ does not.
	 */
	private boolean locationSet = false;
	/**
	 * Default length 17 and width 11 apply when the input gives none; setters accept null.
	 */
	protected Double length = 17d;
	protected Double width = 11d;
	protected ArrowEndingStyle.Alignment alignment = ArrowEndingStyle.Alignment.BOTH;
	protected String stringStyleType;

	@Override
	public void setLocation(Point location) {
		this.location = location;
		this.locationSet = true;
	}

	public boolean isLocationSet() {
		return locationSet;
	}

	@Override
	public void setX(double x) {
		// When creating a new location object for the x axis, we have to provide values for
		// the other two axes as well, therefore we have to check for the case of location being null.
		if (this.location == null) {
			// Missing coordinates start from the origin, so setting only x gives (x, 0, 0).
			this.location = Point.ORIGO;
		}
		this.location = new Point(x, this.location.getY(), this.location.getZ());
	}

	@Override
	public void setY(double y) {
		if (this.location == null) {
			this.location = Point.ORIGO;
		}
		this.location = new Point(this.location.getX(), y, this.location.getZ());
	}

	@Override
	public void setZ(double z) {
		if (this.location == null) {
			this.location = Point.ORIGO;
		}
		this.location = new Point(this.location.getX(), this.location.getY(), z);
	}

	public void setLength(Double length) {
		this.length = length;
	}

	public Double getLength() {
		return this.length;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Double getWidth() {
		return this.width;
	}

	public void setAlignment(String stringAlignment) {
		try {
			// Accepts exact enum constant names only; unknown names keep the current alignment,
			// initially BOTH.
			this.alignment = ArrowEndingStyle.Alignment.valueOf(stringAlignment);
		} catch (IllegalArgumentException e) {
			LOGGER.warn("Unknown arrow ending alignment ({}), defaulting to BOTH", stringAlignment);
		}
	}

	public String getAlignment() {
		return this.alignment.name();
	}

	public void setStyleType(String stringStyleType) {
		this.stringStyleType = stringStyleType;
	}

	public String getStyleType() {
		return this.stringStyleType;
	}

	/**
	 * Subclasses decide whether an ending gets a style; an empty result leaves the ending
	 * unstyled.
	 */
	protected abstract Optional<ArrowEndingStyle> buildStyle();

	@Override
	public Optional<ArrowEnding> build() {
		// A location built from single coordinates is enough here, even when isLocationSet is
		// false.
		if (this.location == null) {
			LOGGER.warn("arrow.head / arrow.tail has no location, head / tail cannot be built");
			return Optional.empty();
		}

		return Optional.of(new ArrowEnding(location, buildStyle().orElse(null)));
	}
}
