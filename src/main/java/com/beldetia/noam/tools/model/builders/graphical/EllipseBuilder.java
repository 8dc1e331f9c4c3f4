/*
 * Builds an Ellipse from a reference id and the bounds passed to build(Bounds). It then applies
 * both stroke and fill color settings through the superclass helpers.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

import java.util.Optional;

/**
 * Builder for {@link Ellipse} class.
 *
 * @see Ellipse
 */
public final class EllipseBuilder extends WithBoundsAndFillBuilder<Ellipse> {

	private static final Logger LOGGER = LoggerFactory.getLogger(EllipseBuilder.class);

	public EllipseBuilder(GraphicalElementFactory graphicalElementFactory) {
		super(graphicalElementFactory, "ellipse");
	}

	@Override
	protected Optional<Ellipse> build(final Bounds bounds) {
		// Without an id the given bounds are discarded and no ellipse is created.
		if (null == referenceId) {
			LOGGER.warn("Ellipse id is missing. Skipping arrow creation.");
			return Optional.empty();
		}
		Ellipse ellipse = graphicalElementFactory.createEllipse(referenceId, bounds);
		addStrokeTo(ellipse);
		addFillColorTo(ellipse);
		return Optional.of(ellipse);
	}

}
