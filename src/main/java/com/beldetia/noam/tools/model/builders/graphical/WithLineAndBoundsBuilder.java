package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithBounds;
import com.beldetia.noam.model.graphical.WithLine;

import java.util.Optional;

/**
 * Abstract base class for graphical element builders.
 * Constructs the intended graphical elements having a {@link com.beldetia.noam.model.graphical.WithBounds}
 * internal structure based on the given input.
 *
 * @param <T> the type of manufactured graphical element
 */
abstract class WithLineAndBoundsBuilder<T extends WithLine & WithBounds> extends PointListBasedBuilder<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(WithLineAndBoundsBuilder.class);

    private final BoundsBuilder boundsBuilder = new BoundsBuilder();

    WithLineAndBoundsBuilder(final GraphicalElementFactory graphicalElementFactory,
                             final String shapeNameForLogging) {
        super(graphicalElementFactory, shapeNameForLogging);
    }

    /**
     * Final so every subclass shares the checks: no id gives empty, and empty bounds give empty
     * without calling build(Bounds).
     */
    @Override
    public final Optional<T> build() {
        if (null == referenceId) {
            LOGGER.warn("{} id is missing. Skipping textBox creation.", shapeNameForLogging);
            return Optional.empty();
        }

        return boundsBuilder.build().flatMap(this::build);
    }

    /**
     * Receives bounds from the added points; the id is already known to be non-null.
     */
    protected abstract Optional<T> build(final Bounds bounds);

    /**
     * Points only widen the bounds here, so the inherited point list stays empty for these shapes.
     */
    @Override
    public void addPoint(final Point point) {
        boundsBuilder.addPoint(point);
    }
}
