/*
 * Builds a Bracket from a reference id, the bounds passed to build(Bounds), a type and an
 * orientation. The type is set as an enum, or through setType as an exact constant name. If no
 * type was set, build falls back to the SQUARE default supplied by the public constructor.
 * Orientation defaults to DOUBLE, and setSingle switches it between SINGLE and DOUBLE.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.tools.model.builders.HavingType;

import java.util.Optional;

/**
 * Builder for {@link Bracket} class.
 *
 * @see Bracket
 */
public final class BracketBuilder
		extends WithLineAndBoundsBuilder<Bracket>
		implements HavingType {

	private static final Logger LOGGER = LoggerFactory.getLogger(BracketBuilder.class);

	/** Default bracket type */
	private final Bracket.BracketType defaultBracketType;

	/** Bracket type */
	private Bracket.BracketType bracketType;
	private Bracket.BracketOrientation bracketOrientation = Bracket.BracketOrientation.DOUBLE;

	public BracketBuilder(final GraphicalElementFactory graphicalElementFactory) {
		this(graphicalElementFactory, Bracket.BracketType.SQUARE);
	}

	/**
	 * Only the public constructor calls this one, so outside callers always get SQUARE as the
	 * default type.
	 */
	private BracketBuilder(
			final GraphicalElementFactory graphicalElementFactory,
			final Bracket.BracketType defaultBracketType) {
		super(graphicalElementFactory, "bracket");
		this.defaultBracketType = defaultBracketType;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setBracketType(Bracket.BracketType bracketType) {
		this.bracketType = bracketType;
	}

	public void setBracketOrientation(Bracket.BracketOrientation bracketOrientation) {
		this.bracketOrientation = bracketOrientation;
	}

	public void setSingle(final boolean single) {
		this.setBracketOrientation(single ? Bracket.BracketOrientation.SINGLE : Bracket.BracketOrientation.DOUBLE);
	}

	@Override
	protected Optional<Bracket> build(final Bounds bounds) {
		if (null == referenceId) {
			LOGGER.warn("Bracket id is missing. Skipping bracket creation.");
			return Optional.empty();
		}
		if (null == bracketType) {
			LOGGER.debug("Bracket type is not set. Defaulting to {}.", defaultBracketType);
			// The default is written into the field, so any later build on the same builder sees
			// it as a type that was set.
			bracketType = defaultBracketType;
		}
		Bracket bracket = graphicalElementFactory.createBracket(referenceId, bounds, bracketType, bracketOrientation);
		addStrokeTo(bracket);
		return Optional.of(bracket);
	}

	@Override
	public void setType(final String type) {
		// An unknown name is not caught here: valueOf throws IllegalArgumentException to the
		// caller, unlike the arrow type and alignment setters.
		bracketType = Bracket.BracketType.valueOf(type);
	}
}
