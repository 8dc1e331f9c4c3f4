/*
 * Builds a RoundedRectangle the same way as a plain rectangle, passing the stored arc width and
 * height to the factory along with the bounds, then applying any set fill color and stroke. The
 * inherited build() calls build(bounds) only when a reference id and bounds exist.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.RoundedRectangle;

import java.util.Optional;

/**
 * Builder for {@link com.beldetia.noam.model.graphical.RoundedRectangle}.
 */
public final class RoundedRectangleBuilder extends WithBoundsAndFillBuilder<RoundedRectangle> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoundedRectangleBuilder.class);

    /**
     * Both arc sizes default to 0.0 when their setters are never called, and that value is passed
     * to the factory unchanged.
     */
    private double arcWidth;
    private double arcHeight;

    public RoundedRectangleBuilder(final GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "rectangle");
    }

    public void setArcWidth(final double arcWidth) {
        this.arcWidth = arcWidth;
    }

    public void setArcHeight(final double arcHeight) {
        this.arcHeight = arcHeight;
    }

    @Override
    protected Optional<RoundedRectangle> build(final Bounds bounds) {
        final RoundedRectangle rectangle = graphicalElementFactory.createRoundedRectangle(referenceId, bounds,
                arcWidth, arcHeight);
        addFillColorTo(rectangle);
        addStrokeTo(rectangle);

        return Optional.of(rectangle);
    }
}
